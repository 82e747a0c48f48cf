package com.jallabex.snsboard.cloud.server.model.snsboardcloud.model;

import com.google.api.client.util.Key;

/**
 * Model definition for Response.
 */
@SuppressWarnings("javadoc")
public final class Response extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer code;

  /**
   * @return value or {@code null} for none
   */
  public Integer getCode() {
    // This is null when the JSON had no code key. Unboxing it into int throws
    // NullPointerException.
    return code;
  }

  /**
   * @param code code or {@code null} for none
   */
  public Response setCode(Integer code) {
    this.code = code;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String command;

  /**
   * @return value or {@code null} for none
   */
  public String getCommand() {
    return command;
  }

  /**
   * @param command command or {@code null} for none
   */
  public Response setCommand(String command) {
    this.command = command;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String message;

  /**
   * @return value or {@code null} for none
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param message message or {@code null} for none
   */
  public Response setMessage(String message) {
    this.message = message;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer result;

  /**
   * @return value or {@code null} for none
   */
  public Integer getResult() {
    // The result field is independent of code, and either one may be null while the other is set.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public Response setResult(Integer result) {
    this.result = result;
    return this;
  }

  @Override
  public Response set(String fieldName, Object value) {
    // A name that matches a Key field, such as message, writes that field. Any other name is kept
    // as an unknown JSON key.
    return (Response) super.set(fieldName, value);
  }

  @Override
  public Response clone() {
    // The cast holds because clone keeps the runtime class, which is final here.
    return (Response) super.clone();
  }

}
