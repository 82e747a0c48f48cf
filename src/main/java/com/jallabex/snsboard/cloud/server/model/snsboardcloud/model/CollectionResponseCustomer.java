package com.jallabex.snsboard.cloud.server.model.snsboardcloud.model;

import com.google.api.client.util.Key;

/**
 * Model definition for CollectionResponseCustomer.
 */
@SuppressWarnings("javadoc")
public final class CollectionResponseCustomer extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<Customer> items;

  static {
    // keeps Customer referenced from this class
    com.google.api.client.util.Data.nullOf(Customer.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Customer> getItems() {
    // This is null when the JSON had no items key, not an empty list, so check for null before
    // iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseCustomer setItems(java.util.List<Customer> items) {
    this.items = items;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public String getNextPageToken() {
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseCustomer setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseCustomer set(String fieldName, Object value) {
    // A name that matches a Key field, such as items, writes that field. Any other name is kept as
    // an unknown JSON key.
    return (CollectionResponseCustomer) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseCustomer clone() {
    // The cast holds because clone keeps the runtime class, which is final here.
    return (CollectionResponseCustomer) super.clone();
  }

}
