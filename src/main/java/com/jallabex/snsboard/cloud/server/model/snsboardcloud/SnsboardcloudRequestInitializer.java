package com.jallabex.snsboard.cloud.server.model.snsboardcloud;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Snsboardcloud request initializer for setting properties like key and userIp.
 */
public class SnsboardcloudRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

  /**
   * Constructs an initializer without key or user IP.
   */
  public SnsboardcloudRequestInitializer() {
    // With no key or user IP, this initializer adds neither parameter to the request.
    super();
  }

  /**
   * Constructs an initializer with the provided {@code key}.
   *
   * @param key API key or {@code null} to leave it unspecified
   */
  public SnsboardcloudRequestInitializer(String key) {
    super(key);
  }

  /**
   * Constructs an initializer with the provided {@code key} and {@code userIp}.
   *
   * @param key API key or {@code null} to leave it unspecified
   * @param userIp user IP or {@code null} to leave it unspecified
   */
  public SnsboardcloudRequestInitializer(String key, String userIp) {
    super(key, userIp);
  }

  @Override
  public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request)
      throws IOException {
    super.initializeJsonRequest(request);
    // The common key and userIp are applied first, so the hook below can override them. The cast
    // throws ClassCastException for any request that is not a SnsboardcloudRequest. Because this
    // method is final, subclasses customize requests only through initializeSnsboardcloudRequest.
    initializeSnsboardcloudRequest((SnsboardcloudRequest<?>) request);
  }

  /**
   * Initializes a Snsboardcloud request.
   *
   * <p>
   * Default implementation does nothing. Called from
   * {@link #initializeJsonRequest(AbstractGoogleJsonClientRequest)}.
   * </p>
   *
   * @param request Snsboardcloud request
   */
  protected void initializeSnsboardcloudRequest(SnsboardcloudRequest<?> request) throws IOException {
  }
}
