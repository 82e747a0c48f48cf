package com.jallabex.snsboard.cloud.server.model.snsboardcloud.model;

import com.google.api.client.util.Key;

/**
 * Model definition for Device.
 */
@SuppressWarnings("javadoc")
public final class Device extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String adControlId;

  /**
   * @return value or {@code null} for none
   */
  public String getAdControlId() {
    return adControlId;
  }

  /**
   * @param adControlId adControlId or {@code null} for none
   */
  public Device setAdControlId(String adControlId) {
    // Setters return this so that calls can be chained. A field set to null is left out of the
    // serialized JSON rather than written as a JSON null.
    this.adControlId = adControlId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String contentsMemo;

  /**
   * @return value or {@code null} for none
   */
  public String getContentsMemo() {
    return contentsMemo;
  }

  /**
   * @param contentsMemo contentsMemo or {@code null} for none
   */
  public Device setContentsMemo(String contentsMemo) {
    this.contentsMemo = contentsMemo;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String contentsVersion;

  /**
   * @return value or {@code null} for none
   */
  public String getContentsVersion() {
    return contentsVersion;
  }

  /**
   * @param contentsVersion contentsVersion or {@code null} for none
   */
  public Device setContentsVersion(String contentsVersion) {
    this.contentsVersion = contentsVersion;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean customSetting;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getCustomSetting() {
    // This is boxed, so null means the key was absent rather than false. Unboxing a null into
    // boolean throws NullPointerException.
    return customSetting;
  }

  /**
   * @param customSetting customSetting or {@code null} for none
   */
  public Device setCustomSetting(Boolean customSetting) {
    this.customSetting = customSetting;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String deviceId;

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceId() {
    return deviceId;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public Device setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String deviceName;

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceName() {
    return deviceName;
  }

  /**
   * @param deviceName deviceName or {@code null} for none
   */
  public Device setDeviceName(String deviceName) {
    this.deviceName = deviceName;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer extAdStatus;

  /**
   * @return value or {@code null} for none
   */
  public Integer getExtAdStatus() {
    // Null means the key was absent, which is not the same as 0. Any int value is stored as given.
    return extAdStatus;
  }

  /**
   * @param extAdStatus extAdStatus or {@code null} for none
   */
  public Device setExtAdStatus(Integer extAdStatus) {
    this.extAdStatus = extAdStatus;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String gcmRegId;

  /**
   * @return value or {@code null} for none
   */
  public String getGcmRegId() {
    return gcmRegId;
  }

  /**
   * @param gcmRegId gcmRegId or {@code null} for none
   */
  public Device setGcmRegId(String gcmRegId) {
    this.gcmRegId = gcmRegId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String geoLocation;

  /**
   * @return value or {@code null} for none
   */
  public String getGeoLocation() {
    return geoLocation;
  }

  /**
   * @param geoLocation geoLocation or {@code null} for none
   */
  public Device setGeoLocation(String geoLocation) {
    this.geoLocation = geoLocation;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String group;

  /**
   * @return value or {@code null} for none
   */
  public String getGroup() {
    return group;
  }

  /**
   * @param group group or {@code null} for none
   */
  public Device setGroup(String group) {
    this.group = group;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private com.google.api.client.util.DateTime lastConnected;

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLastConnected() {
    // This travels in JSON as an RFC 3339 string. It is parsed into DateTime on read and formatted
    // back on write.
    return lastConnected;
  }

  /**
   * @param lastConnected lastConnected or {@code null} for none
   */
  public Device setLastConnected(com.google.api.client.util.DateTime lastConnected) {
    this.lastConnected = lastConnected;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean licensed;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getLicensed() {
    // Null means absent rather than false, so test against Boolean.TRUE instead of unboxing.
    return licensed;
  }

  /**
   * @param licensed licensed or {@code null} for none
   */
  public Device setLicensed(Boolean licensed) {
    this.licensed = licensed;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  @com.google.api.client.json.JsonString
  private Long registeredTime;

  /**
   * @return value or {@code null} for none
   */
  public Long getRegisteredTime() {
    // JsonString makes this Long travel as a JSON string, for example "1500" rather than 1500. The
    // getter still returns a Long.
    return registeredTime;
  }

  /**
   * @param registeredTime registeredTime or {@code null} for none
   */
  public Device setRegisteredTime(Long registeredTime) {
    // The string form keeps every digit of a long. For example, 9007199254740993 would round to
    // 9007199254740992 if a reader parsed it as a double-precision number.
    this.registeredTime = registeredTime;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean remoteCtrlEnabled;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getRemoteCtrlEnabled() {
    return remoteCtrlEnabled;
  }

  /**
   * @param remoteCtrlEnabled remoteCtrlEnabled or {@code null} for none
   */
  public Device setRemoteCtrlEnabled(Boolean remoteCtrlEnabled) {
    this.remoteCtrlEnabled = remoteCtrlEnabled;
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
  public Device setRemoteCtrlId(String remoteCtrlId) {
    this.remoteCtrlId = remoteCtrlId;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String settingFileUrl;

  /**
   * @return value or {@code null} for none
   */
  public String getSettingFileUrl() {
    return settingFileUrl;
  }

  /**
   * @param settingFileUrl settingFileUrl or {@code null} for none
   */
  public Device setSettingFileUrl(String settingFileUrl) {
    this.settingFileUrl = settingFileUrl;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean status;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getStatus() {
    // Null means absent rather than false, and unboxing it into boolean throws
    // NullPointerException.
    return status;
  }

  /**
   * @param status status or {@code null} for none
   */
  public Device setStatus(Boolean status) {
    this.status = status;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String videoBgUrl;

  /**
   * @return value or {@code null} for none
   */
  public String getVideoBgUrl() {
    return videoBgUrl;
  }

  /**
   * @param videoBgUrl videoBgUrl or {@code null} for none
   */
  public Device setVideoBgUrl(String videoBgUrl) {
    this.videoBgUrl = videoBgUrl;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer viewerStatus;

  /**
   * @return value or {@code null} for none
   */
  public Integer getViewerStatus() {
    // Null means the key was absent, which is not the same as 0.
    return viewerStatus;
  }

  /**
   * @param viewerStatus viewerStatus or {@code null} for none
   */
  public Device setViewerStatus(Integer viewerStatus) {
    this.viewerStatus = viewerStatus;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String viewerVersion;

  /**
   * @return value or {@code null} for none
   */
  public String getViewerVersion() {
    return viewerVersion;
  }

  /**
   * @param viewerVersion viewerVersion or {@code null} for none
   */
  public Device setViewerVersion(String viewerVersion) {
    this.viewerVersion = viewerVersion;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer volume;

  /**
   * @return value or {@code null} for none
   */
  public Integer getVolume() {
    // No range is enforced, so any int or null is stored exactly as given.
    return volume;
  }

  /**
   * @param volume volume or {@code null} for none
   */
  public Device setVolume(Integer volume) {
    this.volume = volume;
    return this;
  }

  @Override
  public Device set(String fieldName, Object value) {
    // A name that matches a Key field, such as volume, writes that field. Other names are kept as
    // unknown JSON keys and serialized alongside the known fields.
    return (Device) super.set(fieldName, value);
  }

  @Override
  public Device clone() {
    // The cast holds because clone keeps the runtime class, which is final here. The returned
    // object can be changed without affecting this one.
    return (Device) super.clone();
  }

}
