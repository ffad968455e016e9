/*
 * Collects biometric results per UID in a synchronized map, so results for one UID build up into a
 * single aggregate. handleResult merges each non-empty incoming result into that UID's aggregate
 * and returns a BiometricOutcome: true with 300 on success, false with 187 for null or empty
 * input. countResults, exportResults and clear read or reset the cache between calls.
 */
package com.drateria.sdk.model.biometrics.results.handling;

import com.drateria.sdk.model.biometrics.engine.processing.handling.BiometricOutcome;
import com.drateria.sdk.model.biometrics.engine.processing.handling.IBiometricResultHandler;
import com.drateria.sdk.model.domain.BiometricsResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheResultsHandler<InputType> implements IBiometricResultHandler<InputType> {
	/**
	 * Each value is a BiometricsResult created by this handler and grown by merge, never the
	 * caller's own object.
	 */
	private Map<String, BiometricsResult<InputType>> biometricResults;


	public CacheResultsHandler() {
		this.biometricResults = Collections.synchronizedMap(new HashMap<String,BiometricsResult<InputType>>());
	}

	public void clear() {
		biometricResults.clear();
	}
	public int countResults(String UID) {
		if (biometricResults.containsKey(UID)) {
			return biometricResults.get(UID).count();
		}
		return 0;
	}

	// Returns a copy of the cached results for the given UID, or null if none are cached
	public BiometricsResult<InputType> exportResults(String UID) {
		if (biometricResults.containsKey(UID)) {
			// Merging into a fresh result gives the caller new lists holding the same elements, so
			// adding to or clearing the export leaves the cache unchanged.
			return new BiometricsResult<InputType>(UID).merge(biometricResults.get(UID));
		}
		return null;
	}

	@Override
	public BiometricOutcome handleResult(BiometricsResult<InputType> authData) {
		// A null or zero-count result is rejected before any map access, so it never creates an
		// empty entry for its UID.
		if (authData != null && authData.count() > 0) {
			String UID = authData.getUID();
			BiometricsResult<InputType> auth;
			if (biometricResults.containsKey(UID)) {
				auth = biometricResults.get(UID);
			} else {
				// The first result for a UID creates an empty aggregate and merges into it below,
				// just as later results do.
				auth = new BiometricsResult<InputType>(UID);
				biometricResults.put(UID, auth);
			}
			auth.merge(authData);
			return new BiometricOutcome(true, 300, "Cache success");
		}
		return new BiometricOutcome(false, 187, "Cache failed due to empty biometric data");
	}

}
