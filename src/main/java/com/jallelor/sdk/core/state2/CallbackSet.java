/*
 * Splits its accessors into twenty-five MutableStateFlow getters, whose flows always hold a
 * current value that a new collector receives first, and twenty-six MutableSharedFlow getters,
 * which carry past values only through their replay setting. Every flow is a raw type, so the
 * interface fixes no element type and collected values arrive as Object. Names do not map cleanly
 * onto return types, so check the declared type before calling.
 */
package com.jallelor.sdk.core.state2;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a fixed set of flows of types MutableStateFlow and MutableSharedFlow that callers look up by accessor. Every accessor
 * must return a non-null flow. emitToBravoEvents is the only mutator, so implementations decide what it
 * clears.
 */
public interface CallbackSet {
	@NotNull MutableStateFlow getAlphaState();
	@NotNull MutableStateFlow getBravoState();
	@NotNull MutableStateFlow getCharlieState();
	@NotNull MutableStateFlow getDeltaState();
	@NotNull MutableStateFlow getEchoState();
	@NotNull MutableStateFlow getFoxtrotState();
	@NotNull MutableStateFlow getGolfState();
	@NotNull MutableStateFlow getHotelState();
	@NotNull MutableStateFlow getIndiaState();
	@NotNull MutableStateFlow getJulietState();
	@NotNull MutableStateFlow getKiloState();
	@NotNull MutableStateFlow getLimaState();
	@NotNull MutableStateFlow getMikeState();
	@NotNull MutableStateFlow getNovemberState();
	@NotNull MutableStateFlow getOscarState();
	@NotNull MutableStateFlow getPapaState();
	@NotNull MutableStateFlow getTextState();
	/**
	 * Named like a state getter but returns a MutableSharedFlow, so there is no value property to
	 * read.
	 */
	@NotNull MutableSharedFlow getUniformState();
	@NotNull MutableSharedFlow getAlphaEvents();
	@NotNull MutableSharedFlow getBravoEvents();
	@NotNull MutableSharedFlow getCharlieEvents();
	@NotNull MutableSharedFlow getDeltaEvents();
	@NotNull MutableSharedFlow getEchoEvents();
	@NotNull MutableSharedFlow getFoxtrotEvents();
	@NotNull MutableSharedFlow getGolfEvents();
	@NotNull MutableSharedFlow getHotelEvents();
	@NotNull MutableStateFlow getLongState();
	@NotNull MutableStateFlow getSessionStartedState();
	@NotNull MutableStateFlow getQuebecState();
	@NotNull MutableStateFlow getRomeoState();
	@NotNull MutableStateFlow getVictorState();
	@NotNull MutableSharedFlow getIndiaEvents();
	@NotNull MutableStateFlow getWhiskeyState();
	@NotNull MutableStateFlow getSierraState();
	@NotNull MutableStateFlow getTangoState();
	@NotNull MutableSharedFlow getJulietEvents();
	@NotNull MutableSharedFlow getKiloEvents();
	@NotNull MutableSharedFlow getLimaEvents();
	@NotNull MutableSharedFlow getMikeEvents();
	@NotNull MutableSharedFlow getNovemberEvents();
	@NotNull MutableSharedFlow getOscarEvents();
	@NotNull MutableSharedFlow getPapaEvents();
	@NotNull MutableSharedFlow getQuebecEvents();
	@NotNull MutableSharedFlow getRomeoEvents();
	@NotNull MutableSharedFlow getSierraEvents();
	@NotNull MutableSharedFlow getTangoEvents();
	@NotNull MutableSharedFlow getUniformEvents();
	@NotNull MutableSharedFlow getVictorEvents();
	@NotNull MutableSharedFlow getWhiskeyEvents();
	@NotNull MutableSharedFlow getXrayEvents();
	@NotNull MutableSharedFlow getYankeeEvents();
	/**
	 * Takes no value and is not a suspend function, so both the value emitted and how it reaches
	 * the flow are left to the implementation.
	 */
	void emitToBravoEvents();
}
