/*
 * An empty model type with no fields or methods.
 */
package com.api.napas.payment.model;

public class Order {
}
