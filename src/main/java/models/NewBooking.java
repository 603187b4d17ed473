package models;

/**
 * Empty class with no fields or methods.
 */
public class NewBooking {
}
