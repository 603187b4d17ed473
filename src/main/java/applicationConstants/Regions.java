package applicationConstants;

/**
 * Cities offered when a booking is created: three parallel arrays of equal length, SrNo giving
 * each city's id as numeric text.
 */
public class Regions {
    /**
     * Index i names one city in all three arrays: index 6 is Mysore, id "7", Karnataka.
     */
    public static String[] city = {"Bangalore", "Chennai", "Delhi", "Hyderabad", "Kolkata", "Mumbai", "Mysore", "Pune"};
    public static String[] SrNo = {"1", "2", "3", "4", "5", "6", "7", "8"};
    public static String[] states = {"Karnataka", "Tamil Nadu", "Delhi", "Telangana", "West Bengal", "Maharashtra", "Karnataka", "Maharashtra"};
}
