// Stand-in for the billing wrapper's TransactionDetails: a completed purchase; the stand-in BillingProcessor never makes one.
package iab;

public class TransactionDetails {
    private TransactionDetails() {
    }
}
