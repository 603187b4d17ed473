package models;

/**
 * A city offered for a booking's start or end, built from applicationConstants.Regions.
 */
public class City {
    String cityName;
    Integer cityId;
    String state;

    /**
     * Takes the id as an Integer, while Regions.SrNo holds it as text such as "7".
     */
    public City(String cityName, Integer cityId, String state) {
        this.cityName = cityName;
        this.cityId = cityId;
        this.state = state;
    }

    public String getCityName() {
        return cityName;
    }

    public Integer getCityId() {
        return cityId;
    }
}
