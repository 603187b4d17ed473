/*
 * Serializable holder for a customer's address and name, without accessors.
 */
package models;

import java.io.Serializable;

public class Customer implements Serializable{
    private String address;
    private String name;
}
