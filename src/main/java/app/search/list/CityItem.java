package app.search.list;

/** One row of the city search results: the texts CitySearchAdapter shows. */
public class CityItem {
    public String name;
    public String state;
    public String country;
    public String distance;
    public String flagCode;

    public CityItem(String name, String state, String country, String distance, String flagCode) {
        this.name = name;
        this.state = state;
        this.country = country;
        this.distance = distance;
        this.flagCode = flagCode;
    }
}
