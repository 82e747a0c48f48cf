package com.jallabex.snsboard.cloud.server.model.snsboardcloud.model;

import com.google.api.client.util.Key;

/**
 * Model definition for CollectionResponseDevice.
 */
@SuppressWarnings("javadoc")
public final class CollectionResponseDevice extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<Device> items;

  static {
    // keeps Device referenced from this class
    com.google.api.client.util.Data.nullOf(Device.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Device> getItems() {
    // This is null when the JSON had no items key, not an empty list, so check for null before
    // iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseDevice setItems(java.util.List<Device> items) {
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
  public CollectionResponseDevice setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseDevice set(String fieldName, Object value) {
    // A name that matches a Key field, such as nextPageToken, writes that field. Any other name is
    // kept as an unknown JSON key.
    return (CollectionResponseDevice) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseDevice clone() {
    // The cast holds because clone keeps the runtime class, which is final here.
    return (CollectionResponseDevice) super.clone();
  }

}
