package com.jallabex.snsboard.cloud.server.model.snsboardcloud;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Abstract Snsboardcloud request.
 *
 * <p>
 * Adds the common query parameters, declared as {@link Key} fields, to every Snsboardcloud request.
 * </p>
 */
public abstract class SnsboardcloudRequest<T> extends
    AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Snsboardcloud client
   * @param method HTTP Method
   * @param uriTemplate URI template for the request path
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public SnsboardcloudRequest(Snsboardcloud client, String method, String uriTemplate,
      Object content, Class<T> responseClass) {
    // The client must be a Snsboardcloud, because getAbstractGoogleClient casts the stored client
    // back to that type.
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for response. */
  @Key
  private String alt;

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  /** API key. */
  @Key
  private String key;

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  /** Returns response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  /** String assigned to a user for quota purposes. */
  @Key
  private String quotaUser;

  /** IP address of the site where the request originates. */
  @Key
  private String userIp;

  /** Data format for response. */
  public String getAlt() {
    return alt;
  }

  /** Data format for response. */
  public SnsboardcloudRequest<T> setAlt(String alt) {
    // Each setter returns this so that calls can be chained. A null value leaves the parameter out
    // of the request URL.
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public SnsboardcloudRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  public String getKey() {
    return key;
  }

  /** API key. */
  public SnsboardcloudRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public SnsboardcloudRequest<T> setOauthToken(String oauthToken) {
    // The token is sent as the oauth_token query parameter, so it appears in the request URL.
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public SnsboardcloudRequest<T> setPrettyPrint(Boolean prettyPrint) {
    // This is boxed so that null can mean unset. Only a non-null value adds prettyPrint to the
    // query.
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** String assigned to a user for quota purposes. */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** String assigned to a user for quota purposes. */
  public SnsboardcloudRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  public String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. */
  public SnsboardcloudRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final Snsboardcloud getAbstractGoogleClient() {
    // The cast holds because the constructor only accepts a Snsboardcloud client. Making this
    // final keeps subclasses from returning another type.
    return (Snsboardcloud) super.getAbstractGoogleClient();
  }

  @Override
  public SnsboardcloudRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // This narrows the return type, so a chained call can still reach SnsboardcloudRequest setters
    // such as setKey.
    return (SnsboardcloudRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public SnsboardcloudRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (SnsboardcloudRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public SnsboardcloudRequest<T> set(String parameterName, Object value) {
    // This sets any request parameter by name. A name that matches a Key field, such as quotaUser,
    // writes that field.
    return (SnsboardcloudRequest<T>) super.set(parameterName, value);
  }
}
