/*
 * Declares an empty package-private class with no fields or methods.
 */
package za.co.jalnorix.activity;

class CategoryActivity$1 {}
