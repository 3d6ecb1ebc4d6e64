package com.jallelor.sdk.core.state2;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a fixed set of flows of types MutableStateFlow and MutableSharedFlow that callers look up by accessor. Every accessor
 * must return a non-null flow. reset is the only mutator, so implementations decide what it
 * clears.
 */
public interface CallbackSet {
	@NotNull MutableStateFlow flowBA();
	@NotNull MutableStateFlow flowBB();
	@NotNull MutableStateFlow flowBC();
	@NotNull MutableStateFlow flowBD();
	@NotNull MutableStateFlow flowBE();
	@NotNull MutableStateFlow flowBF();
	@NotNull MutableStateFlow flowBG();
	@NotNull MutableStateFlow flowBH();
	@NotNull MutableStateFlow flowBI();
	@NotNull MutableStateFlow flowBJ();
	@NotNull MutableStateFlow flowBK();
	@NotNull MutableStateFlow flowBL();
	@NotNull MutableStateFlow flowBM();
	@NotNull MutableStateFlow flowBN();
	@NotNull MutableStateFlow flowBO();
	@NotNull MutableStateFlow flowBP();
	@NotNull MutableStateFlow flowBQ();
	@NotNull MutableSharedFlow flowBR();
	@NotNull MutableSharedFlow flowBS();
	@NotNull MutableSharedFlow flowBT();
	@NotNull MutableSharedFlow flowBU();
	@NotNull MutableSharedFlow flowBV();
	@NotNull MutableSharedFlow flowBW();
	@NotNull MutableSharedFlow flowBX();
	@NotNull MutableSharedFlow flowBY();
	@NotNull MutableSharedFlow flowBZ();
	@NotNull MutableStateFlow flowBo();
	@NotNull MutableStateFlow flowBs();
	@NotNull MutableStateFlow flowBt();
	@NotNull MutableStateFlow flowBu();
	@NotNull MutableStateFlow flowBv();
	@NotNull MutableSharedFlow flowBw();
	@NotNull MutableStateFlow flowBx();
	@NotNull MutableStateFlow flowBy();
	@NotNull MutableStateFlow flowBz();
	@NotNull MutableSharedFlow flowCa();
	@NotNull MutableSharedFlow flowCb();
	@NotNull MutableSharedFlow flowCc();
	@NotNull MutableSharedFlow flowCd();
	@NotNull MutableSharedFlow flowCe();
	@NotNull MutableSharedFlow flowCf();
	@NotNull MutableSharedFlow flowCg();
	@NotNull MutableSharedFlow flowCh();
	@NotNull MutableSharedFlow flowCi();
	@NotNull MutableSharedFlow flowCj();
	@NotNull MutableSharedFlow flowCk();
	@NotNull MutableSharedFlow flowCl();
	@NotNull MutableSharedFlow flowCm();
	@NotNull MutableSharedFlow flowCn();
	@NotNull MutableSharedFlow flowCo();
	@NotNull MutableSharedFlow flowCp();
	void reset();
}
