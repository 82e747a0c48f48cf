/*
 * Client for a cloud service that keeps devices and customers. Device and Customer each hand out
 * one request per remote method, built by call() into a Call whose path is the method name
 * followed by one {name} segment per parameter. The values are stored on the request under those
 * same names, so the inherited URI template expansion fills the path when the request is sent.
 * Reads go out as GET, writes as POST, removals as DELETE, and the whole-customer update as PUT
 * with a JSON body. Requests are bound to the client instance that a Builder makes.
 */
package com.jallabex.snsboard.cloud.server.model.snsboardcloud;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.CollectionResponseCustomer;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.CollectionResponseDevice;
import com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Response;

import java.io.IOException;

/**
 * Service definition for Snsboardcloud (v1): the device and customer registry of the SNS cloud.
 *
 * <p>
 * Each method of {@link Device} and {@link Customer} returns a request: its parameters fill the
 * path {method}/{param}/..., and execute() sends it and parses the reply.
 * </p>
 */
@SuppressWarnings("javadoc")
public class Snsboardcloud extends AbstractGoogleJsonClient {

  /**
   * The Builder joins the root and the service path into the base address that every relative
   * method path below resolves against.
   */
  public static final String DEFAULT_ROOT_URL = "https://api-host.example/_ah/api/";
  public static final String DEFAULT_SERVICE_PATH = "snsboardcloud/v1/";

  /**
   * Package-private: clients come only from Builder.build(), which passes the transport, the JSON
   * factory and the base address to the superclass.
   */
  Snsboardcloud(Builder builder) {
    super(builder);
  }

  /** A request of one Snsboardcloud method. */
  public class Call<T> extends SnsboardcloudRequest<T> {
    /**
     * Call is an inner, non-static class, so each one carries the enclosing client, which supplies
     * the base address, the transport and the JSON parser.
     */
    protected Call(String method, String uriTemplate, Object content, Class<T> responseClass) {
      super(Snsboardcloud.this, method, uriTemplate, content, responseClass);
    }
  }

  /** Builds the request of method name; params are name/value pairs, in path order. */
  private <T> Call<T> call(String method, String name, Object content, Class<T> responseClass,
      Object... params) throws IOException {
    // The template is the method name plus one "/{name}" per pair, taking only the even slots. For
    // example, setDeviceName("d1", "Lobby") gives "setDeviceName/{deviceId}/{deviceName}". With no
    // params, as in listCustomer, it is the bare name.
    StringBuilder uriTemplate = new StringBuilder(name);
    for (int i = 0; i < params.length; i += 2) {
      uriTemplate.append("/{").append(params[i]).append('}');
    }
    // The request is made before the values are set because the values live on the request object
    // itself.
    Call<T> result = new Call<T>(method, uriTemplate.toString(), content, responseClass);
    for (int i = 0; i < params.length; i += 2) {
      // Stores each value under its name, so {deviceId} and {deviceName} expand to
      // ".../setDeviceName/d1/Lobby" at execution. Names must be Strings or the cast throws
      // ClassCastException. The pairs must be complete, because an odd count makes params[i + 1]
      // throw ArrayIndexOutOfBoundsException.
      result.set((String) params[i], params[i + 1]);
    }
    // Applies the client's request initializer, if the builder set one, before the caller gets the
    // request; listDevice repeats this step because it does not go through call().
    initialize(result);
    return result;
  }

  /**
   * Every setter and adder shares this shape: POST with no body, path parameters only, and the
   * reply parsed as Response.
   */
  private Call<Response> post(String name, Object... params) throws IOException {
    return call("POST", name, null, Response.class, params);
  }

  /**
   * Same as post but GET; each getter sends only its key and reads the value from the Response.
   */
  private Call<Response> get(String name, Object... params) throws IOException {
    return call("GET", name, null, Response.class, params);
  }

  /**
   * Returns a new Device view on each call; it holds no state beyond its link to the enclosing
   * client.
   */
  public Device device() {
    return new Device();
  }

  /** The "device" collection of methods. */
  public class Device {

    /**
     * Built directly rather than through call() because its path has no segments, so initialize is
     * applied here by hand.
     */
    public ListDevice listDevice() throws IOException {
      ListDevice result = new ListDevice();
      initialize(result);
      return result;
    }

    /** Lists the devices; the query parameter remoteCtrlId picks one customer's devices. */
    public class ListDevice extends SnsboardcloudRequest<CollectionResponseDevice> {
      /**
       * A relative path with no {..} segments, so expansion fills nothing and it resolves under
       * the service path like the other methods.
       */
      private static final String REST_PATH = "collectionresponse_device";

      /**
       * GET with no body; the reply is parsed into CollectionResponseDevice instead of Response.
       */
      protected ListDevice() {
        super(Snsboardcloud.this, "GET", REST_PATH, null, CollectionResponseDevice.class);
      }
    }

    /**
     * Here remoteCtrlEnabled is a boxed Boolean, unlike setRemoteCtrlEnabled. The path segments
     * come in the order deviceId, deviceName, remoteCtrlEnabled, remoteCtrlId.
     */
    public Call<Response> addDevice(String deviceId, String deviceName, Boolean remoteCtrlEnabled, String remoteCtrlId) throws IOException {
      return post("addDevice", "deviceId", deviceId, "deviceName", deviceName, "remoteCtrlEnabled", remoteCtrlEnabled, "remoteCtrlId", remoteCtrlId);
    }
    /**
     * Differs from addDevice only in the method name at the start of the path.
     */
    public Call<Response> updateDevice(String deviceId, String deviceName, Boolean remoteCtrlEnabled, String remoteCtrlId) throws IOException {
      return post("updateDevice", "deviceId", deviceId, "deviceName", deviceName, "remoteCtrlEnabled", remoteCtrlEnabled, "remoteCtrlId", remoteCtrlId);
    }
    public Call<Response> deleteDevice(String deviceId) throws IOException {
      // Goes through call() directly because post() fixes the verb; this sends DELETE with
      // deviceId as the only segment.
      return call("DELETE", "deleteDevice", null, Response.class, "deviceId", deviceId);
    }

    /**
     * The one-line setters that follow put deviceId first and the new value second, giving the
     * path setX/{deviceId}/{value}.
     */
    public Call<Response> setDeviceName(String deviceId, String deviceName) throws IOException { return post("setDeviceName", "deviceId", deviceId, "deviceName", deviceName); }
    public Call<Response> setRemoteCtrlId(String deviceId, String remoteCtrlId) throws IOException { return post("setRemoteCtrlId", "deviceId", deviceId, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setSettingFileUrl(String deviceId, String settingFileUrl) throws IOException { return post("setSettingFileUrl", "deviceId", deviceId, "settingFileUrl", settingFileUrl); }
    public Call<Response> setGcmRegId(String deviceId, String gcmRegId) throws IOException { return post("setGcmRegId", "deviceId", deviceId, "gcmRegId", gcmRegId); }
    public Call<Response> setGroup(String deviceId, String group) throws IOException { return post("setGroup", "deviceId", deviceId, "group", group); }
    public Call<Response> setGeoLocation(String deviceId, String geoLocation) throws IOException { return post("setGeoLocation", "deviceId", deviceId, "geoLocation", geoLocation); }
    public Call<Response> addRemoteCtrlId(String deviceId, String remoteCtrlId) throws IOException { return post("addRemoteCtrlId", "deviceId", deviceId, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> removeRemoteCtrlId(String deviceId, String remoteCtrlId) throws IOException { return post("removeRemoteCtrlId", "deviceId", deviceId, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setViewerVersion(String deviceId, String viewerVersion) throws IOException { return post("setViewerVersion", "deviceId", deviceId, "viewerVersion", viewerVersion); }
    public Call<Response> setContentsVersion(String deviceId, String contentsVersion) throws IOException { return post("setContentsVersion", "deviceId", deviceId, "contentsVersion", contentsVersion); }
    public Call<Response> setContentsMemo(String deviceId, String contentsMemo) throws IOException { return post("setContentsMemo", "deviceId", deviceId, "contentsMemo", contentsMemo); }
    public Call<Response> sendMessage(String deviceId, String message) throws IOException { return post("sendMessage", "deviceId", deviceId, "message", message); }
    /**
     * Primitive booleans and ints are boxed into the varargs and written into the path as text;
     * for example, setVolume("d1", 7) ends in ".../setVolume/d1/7".
     */
    public Call<Response> setLicensed(String deviceId, boolean licensed) throws IOException { return post("setLicensed", "deviceId", deviceId, "licensed", licensed); }
    public Call<Response> setRemoteCtrlEnabled(String deviceId, boolean remoteCtrlEnabled) throws IOException { return post("setRemoteCtrlEnabled", "deviceId", deviceId, "remoteCtrlEnabled", remoteCtrlEnabled); }
    public Call<Response> setCustomSetting(String deviceId, boolean customSetting) throws IOException { return post("setCustomSetting", "deviceId", deviceId, "customSetting", customSetting); }
    public Call<Response> setStatus(String deviceId, boolean status) throws IOException { return post("setStatus", "deviceId", deviceId, "status", status); }
    public Call<Response> setVolume(String deviceId, int volume) throws IOException { return post("setVolume", "deviceId", deviceId, "volume", volume); }
    public Call<Response> setExtAdStatus(String deviceId, int extAdStatus) throws IOException { return post("setExtAdStatus", "deviceId", deviceId, "extAdStatus", extAdStatus); }
    public Call<Response> setViewerStatus(String deviceId, int viewerStatus) throws IOException { return post("setViewerStatus", "deviceId", deviceId, "viewerStatus", viewerStatus); }
    /**
     * The DateTime is expanded into its segment in its text form.
     */
    public Call<Response> setLastConnected(String deviceId, DateTime lastConnected) throws IOException { return post("setLastConnected", "deviceId", deviceId, "lastConnected", lastConnected); }
    /**
     * The order is reversed here: adControlId comes first, so the path is
     * setAdControlId/{adControlId}/{deviceId}.
     */
    public Call<Response> setAdControlId(String adControlId, String deviceId) throws IOException { return post("setAdControlId", "adControlId", adControlId, "deviceId", deviceId); }
    /**
     * Five segments in the order deviceId, ipAddress, port, status, version; port and status are
     * ints written as text.
     */
    public Call<Response> setDeviceSubInfoFromViewer(String deviceId, String ipAddress, int port, int status, String version) throws IOException {
      return post("setDeviceSubInfoFromViewer", "deviceId", deviceId, "ipAddress", ipAddress, "port", port, "status", status, "version", version);
    }
    /**
     * Addresses an editor rather than a device: there is no deviceId, and the message text itself
     * travels as a path segment before editorId.
     */
    public Call<Response> sendMessageToEditor(String message, String editorId) throws IOException { return post("sendMessageToEditor", "message", message, "editorId", editorId); }

    /**
     * Each getter here sends one GET with deviceId as its only segment; the value comes back
     * inside the Response.
     */
    public Call<Response> getDeviceName(String deviceId) throws IOException { return get("getDeviceName", "deviceId", deviceId); }
    public Call<Response> getRemoteCtrlId(String deviceId) throws IOException { return get("getRemoteCtrlId", "deviceId", deviceId); }
    public Call<Response> getLicensed(String deviceId) throws IOException { return get("getLicensed", "deviceId", deviceId); }
    public Call<Response> getRemoteCtrlEnabled(String deviceId) throws IOException { return get("getRemoteCtrlEnabled", "deviceId", deviceId); }
    public Call<Response> getSettingFileUrl(String deviceId) throws IOException { return get("getSettingFileUrl", "deviceId", deviceId); }
    public Call<Response> getGcmRegId(String deviceId) throws IOException { return get("getGcmRegId", "deviceId", deviceId); }
    public Call<Response> getGroup(String deviceId) throws IOException { return get("getGroup", "deviceId", deviceId); }
    public Call<Response> getCustomSetting(String deviceId) throws IOException { return get("getCustomSetting", "deviceId", deviceId); }
    public Call<Response> getVolume(String deviceId) throws IOException { return get("getVolume", "deviceId", deviceId); }
    public Call<Response> getLastConnected(String deviceId) throws IOException { return get("getLastConnected", "deviceId", deviceId); }
    public Call<Response> getExtAdStatus(String deviceId) throws IOException { return get("getExtAdStatus", "deviceId", deviceId); }
    public Call<Response> getAdControlId(String deviceId) throws IOException { return get("getAdControlId", "deviceId", deviceId); }
    public Call<Response> getGeoLocation(String deviceId) throws IOException { return get("getGeoLocation", "deviceId", deviceId); }
    public Call<Response> getStatus(String deviceId) throws IOException { return get("getStatus", "deviceId", deviceId); }
    public Call<Response> getViewerVersion(String deviceId) throws IOException { return get("getViewerVersion", "deviceId", deviceId); }
    public Call<Response> getViewerStatus(String deviceId) throws IOException { return get("getViewerStatus", "deviceId", deviceId); }
  }

  /**
   * Like device(), this returns a new, stateless view on each call that shares the enclosing
   * client.
   */
  public Customer customer() {
    return new Customer();
  }

  /** The "customer" collection of methods; a customer is named by its remote control id. */
  public class Customer {

    /**
     * Has no params, so the path is the bare collection name; it is the only customer call whose
     * reply is parsed into CollectionResponseCustomer.
     */
    public Call<CollectionResponseCustomer> listCustomer() throws IOException {
      return call("GET", "collectionresponse_customer", null, CollectionResponseCustomer.class);
    }
    public Call<Response> addCustomer(String remoteCtrlId) throws IOException { return post("addCustomer", "remoteCtrlId", remoteCtrlId); }
    /**
     * The model Customer is fully qualified because the inner class Customer hides the simple name
     * inside this scope.
     */
    public Call<Response> updateCustomer(com.jallabex.snsboard.cloud.server.model.snsboardcloud.model.Customer content) throws IOException {
      // PUT with the customer object as the JSON body and no path segments; it is the only method
      // in this client that sends content.
      return call("PUT", "customer", content, Response.class);
    }
    /**
     * DELETE keyed by remoteCtrlId, built through call() because post() would fix the verb.
     */
    public Call<Response> deleteCustomer(String remoteCtrlId) throws IOException {
      return call("DELETE", "deleteCustomer", null, Response.class, "remoteCtrlId", remoteCtrlId);
    }

    /**
     * setName, setAddress, setEditorGcmRegId, setPhone and setBankAccount put the value first and
     * remoteCtrlId last; for example, setName("Cafe", "r1") gives setName/Cafe/r1.
     * setAppPurchaseStatus and setFileVersion put remoteCtrlId first.
     */
    public Call<Response> setName(String name, String remoteCtrlId) throws IOException { return post("setName", "name", name, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setAddress(String address, String remoteCtrlId) throws IOException { return post("setAddress", "address", address, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setEditorGcmRegId(String regId, String remoteCtrlId) throws IOException { return post("setEditorGcmRegId", "regId", regId, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setPhone(String phone, String remoteCtrlId) throws IOException { return post("setPhone", "phone", phone, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setBankAccount(String bankAccount, String remoteCtrlId) throws IOException { return post("setBankAccount", "bankAccount", bankAccount, "remoteCtrlId", remoteCtrlId); }
    public Call<Response> setAppPurchaseStatus(String remoteCtrlId, boolean status) throws IOException { return post("setAppPurchaseStatus", "remoteCtrlId", remoteCtrlId, "status", status); }
    public Call<Response> setFileVersion(String remoteCtrlId, String version) throws IOException { return post("setFileVersion", "remoteCtrlId", remoteCtrlId, "version", version); }

    /**
     * Each getter sends remoteCtrlId as its only segment and reads the value from the Response.
     */
    public Call<Response> getName(String remoteCtrlId) throws IOException { return get("getName", "remoteCtrlId", remoteCtrlId); }
    public Call<Response> getAddress(String remoteCtrlId) throws IOException { return get("getAddress", "remoteCtrlId", remoteCtrlId); }
    public Call<Response> getAppPurchaseStatus(String remoteCtrlId) throws IOException { return get("getAppPurchaseStatus", "remoteCtrlId", remoteCtrlId); }
    public Call<Response> getEditorGcmRegId(String remoteCtrlId) throws IOException { return get("getEditorGcmRegId", "remoteCtrlId", remoteCtrlId); }
    public Call<Response> getFileVersion(String remoteCtrlId) throws IOException { return get("getFileVersion", "remoteCtrlId", remoteCtrlId); }
    public Call<Response> getPhone(String remoteCtrlId) throws IOException { return get("getPhone", "remoteCtrlId", remoteCtrlId); }
    public Call<Response> getBankAccount(String remoteCtrlId) throws IOException { return get("getBankAccount", "remoteCtrlId", remoteCtrlId); }
  }

  /** Builder for {@link Snsboardcloud}. */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    /**
     * The root URL and service path are always the two defaults above; only the transport, the
     * JSON factory and the request initializer vary.
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // The final false turns off the legacy data wrapper, so reply JSON is parsed as it stands
      // into the response classes.
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
    }

    @Override
    public Snsboardcloud build() {
      // Each call makes a new client from the builder's current settings.
      return new Snsboardcloud(this);
    }
  }
}
