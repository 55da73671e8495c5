package cpdt.client.remote.service;

/**
 * Marker of the remote services of the shipping server; their client proxies are made at
 * the Ship server URL.
 */
public interface BaseShipRemoteService {
}
