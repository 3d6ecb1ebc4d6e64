package com.jallelor.sdk.core.state2;

import java.util.Set;

/**
 * Most getters return boxed types, so null can mean a setting is absent. setting25, setting26,
 * setting27 and setting29 are primitive and cannot be null.
 */
public interface SettingsStore {
	String setting1();
	String setting2();
	String setting3();
	Boolean setting4();
	String setting5();
	String setting6();
	Double setting7();
	String setting8();
	String setting9();
	Integer setting10();
	Double setting11();
	Double setting12();
	double[] setting13();
	Double setting14();
	Double setting15();
	Integer setting16();
	Double setting17();
	Integer setting18();
	Double setting19();
	Double setting20();
	Integer setting21();
	Double setting22();
	Double setting23();
	Boolean setting24();
	boolean setting25();
	boolean setting26();
	boolean setting27();
	Set<String> setting28();
	boolean setting29();
	Integer setting30();
	/**
	 * Returns nothing, unlike the other setting accessors.
	 */
	void setting31();
	Integer setting32();
	Float setting33();
	Integer setting34();
	Integer setting35();
	Integer setting36();
	Integer setting37();
	Integer setting38();
	Integer setting39();
	Integer setting40();
	Boolean setting41();
	Integer setting42();
	Boolean setting43();
	String setting44();
	/**
	 * Takes a set of strings, the same type that setting28 returns.
	 */
	void applySettings(Set<String> values);
	/** Whether the device key store has been marked ready; KeyStoreChecker clears it on StrongBox devices. */
	boolean isKeyStoreReady();
	void clearKeyStore();
	/**
	 * The capture-settings and frame-size overrides, by name. A store that holds none of them
	 * reports each as absent (null), so the values the server sent stand.
	 */
	default Boolean overridesEnabled() { return null; }
	default Integer minRange() { return null; }
	/** Whether the capture lets a frame with a face skip its bitmap checks; a store that holds no such setting says no. */
	default boolean isLenient() { return false; }
	/** Whether the capture plays its checkpoint tones; a store that holds no such setting says no. */
	default boolean isAudioEnabled() { return false; }
	default Integer maxRange() { return null; }
	default Integer pointCount() { return null; }
	default Boolean enabled() { return null; }
	default Integer maxPoints() { return null; }
	default Boolean fallbackMode() { return null; }
	default Integer getThresholdMih() { return null; }
	default Integer getThresholdMnw() { return null; }
	default Integer getThresholdMah() { return null; }
	default Integer getThresholdMxw() { return null; }
	default Float getThresholdMar() { return null; }
}
