package cpdt.domain.dr;

/**
 * Processing status of a saved delivery request; a new, unsaved request has none.
 */
public enum DeliveryRequestStatus {
	ACCEPTED,
	REJECTED
}
