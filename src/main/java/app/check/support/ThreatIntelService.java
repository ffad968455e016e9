package app.check.support;

/**
 * Declares no members, so implementing it adds no required methods.
 */
public interface ThreatIntelService {

}
