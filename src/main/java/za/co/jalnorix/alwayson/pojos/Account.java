/*
 * Plain data holder for an account: a numeric id, a numeric type and an email address.
 */
package za.co.jalnorix.alwayson.pojos;

public class Account {
    public int id;
    public int type;
    public String email;
}
