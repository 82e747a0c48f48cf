package com.jallabex.snsboard.cloud.server.model.snsboardcloud.model;

import com.google.api.client.util.Key;

/**
 * Model definition for Customer.
 */
@SuppressWarnings("javadoc")
public final class Customer extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String address;

  /**
   * @return value or {@code null} for none
   */
  public String getAddress() {
    return address;
  }

  /**
   * @param address address or {@code null} for none
   */
  public Customer setAddress(String address) {
    // Setters return this, so a Customer can be built in one chained expression. A field left null
    // is omitted from the serialized JSON.
    this.address = address;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean appPurchaseStatus;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getAppPurchaseStatus() {
    // This is boxed, so null means the key was absent rather than false. Unboxing a null into
    // boolean throws NullPointerException.
    return appPurchaseStatus;
  }

  /**
   * @param appPurchaseStatus appPurchaseStatus or {@code null} for none
   */
  public Customer setAppPurchaseStatus(Boolean appPurchaseStatus) {
    this.appPurchaseStatus = appPurchaseStatus;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String bankAccount;

  /**
   * @return value or {@code null} for none
   */
  public String getBankAccount() {
    return bankAccount;
  }

  /**
   * @param bankAccount bankAccount or {@code null} for none
   */
  public Customer setBankAccount(String bankAccount) {
    this.bankAccount = bankAccount;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer deviceCount;

  /**
   * @return value or {@code null} for none
   */
  public Integer getDeviceCount() {
    // Null means the key was absent, which is not the same as 0. No range is enforced, so negative
    // counts are stored as given.
    return deviceCount;
  }

  /**
   * @param deviceCount deviceCount or {@code null} for none
   */
  public Customer setDeviceCount(Integer deviceCount) {
    this.deviceCount = deviceCount;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String editorGcmRegId;

  /**
   * @return value or {@code null} for none
   */
  public String getEditorGcmRegId() {
    return editorGcmRegId;
  }

  /**
   * @param editorGcmRegId editorGcmRegId or {@code null} for none
   */
  public Customer setEditorGcmRegId(String editorGcmRegId) {
    this.editorGcmRegId = editorGcmRegId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String fileVersion;

  /**
   * @return value or {@code null} for none
   */
  public String getFileVersion() {
    return fileVersion;
  }

  /**
   * @param fileVersion fileVersion or {@code null} for none
   */
  public Customer setFileVersion(String fileVersion) {
    this.fileVersion = fileVersion;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer licenseCount;

  /**
   * @return value or {@code null} for none
   */
  public Integer getLicenseCount() {
    // Null means absent rather than 0. No relation to deviceCount is checked when either value is
    // set.
    return licenseCount;
  }

  /**
   * @param licenseCount licenseCount or {@code null} for none
   */
  public Customer setLicenseCount(Integer licenseCount) {
    this.licenseCount = licenseCount;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private com.google.api.client.util.DateTime licenseEndDate;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLicenseEndDate() {
    // DateTime values travel in JSON as RFC 3339 strings. No ordering between licenseStartDate and
    // licenseEndDate is enforced here.
    return licenseEndDate;
  }

  /**
   * @param licenseEndDate licenseEndDate or {@code null} for none
   */
  public Customer setLicenseEndDate(com.google.api.client.util.DateTime licenseEndDate) {
    this.licenseEndDate = licenseEndDate;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private com.google.api.client.util.DateTime licenseStartDate;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLicenseStartDate() {
    return licenseStartDate;
  }

  /**
   * @param licenseStartDate licenseStartDate or {@code null} for none
   */
  public Customer setLicenseStartDate(com.google.api.client.util.DateTime licenseStartDate) {
    this.licenseStartDate = licenseStartDate;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @param name name or {@code null} for none
   */
  public Customer setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String phone;

  /**
   * @return value or {@code null} for none
   */
  public String getPhone() {
    return phone;
  }

  /**
   * @param phone phone or {@code null} for none
   */
  public Customer setPhone(String phone) {
    this.phone = phone;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String remoteCtrlId;

  /**
   * @return value or {@code null} for none
   */
  public String getRemoteCtrlId() {
    return remoteCtrlId;
  }

  /**
   * @param remoteCtrlId remoteCtrlId or {@code null} for none
   */
  public Customer setRemoteCtrlId(String remoteCtrlId) {
    this.remoteCtrlId = remoteCtrlId;
    return this;
  }

  @Override
  public Customer set(String fieldName, Object value) {
    // A name that matches a Key field, such as phone, writes that field. Other names go to the
    // unknown-key map and are still serialized with the known fields.
    return (Customer) super.set(fieldName, value);
  }

  @Override
  public Customer clone() {
    // The cast holds because clone keeps the runtime class, which is final here.
    return (Customer) super.clone();
  }

}
