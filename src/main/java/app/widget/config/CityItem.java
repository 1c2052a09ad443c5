/*
 * Holds the name, country, flag icon key and location flag that CityListAdapter shows for one row
 * of the widget's city list.
 */
package app.widget.config;

public class CityItem {

	String name;

	String country;

	String icon;

	/**
	 * Stays null until setLocation runs, and CityListAdapter unboxes it for every row.
	 */
	Boolean isLocation;

	public String getCountry() {

		return country;
	}

	public void setLocation(Boolean isLocation) {

		this.isLocation = isLocation;
	}

	public void setCountry(String country) {

		this.country = country;
	}

	public String getIcon() {

		return icon;
	}

	public void setCode(String code) {

	}

	public Boolean isLocation() {

		return isLocation;
	}

	public void setIcon(String icon) {

		this.icon = icon;
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}
}
