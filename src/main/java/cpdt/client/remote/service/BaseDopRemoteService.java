package cpdt.client.remote.service;

/**
 * Marker of the remote services of the DOP (barcode item key) server; their client proxies
 * are made at the DOP server URL.
 */
public interface BaseDopRemoteService {
}
