package com.jallelor.sdk.core.state2;

import kotlinx.coroutines.flow.v_2;
import kotlinx.coroutines.flow.w_2;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a fixed set of flows of types w_2 and v_2 that callers look up by accessor. Every accessor
 * must return a non-null flow. reset is the only mutator, so implementations decide what it
 * clears.
 */
public interface CallbackSet {
	@NotNull w_2 flowBA();
	@NotNull w_2 flowBB();
	@NotNull w_2 flowBC();
	@NotNull w_2 flowBD();
	@NotNull w_2 flowBE();
	@NotNull w_2 flowBF();
	@NotNull w_2 flowBG();
	@NotNull w_2 flowBH();
	@NotNull w_2 flowBI();
	@NotNull w_2 flowBJ();
	@NotNull w_2 flowBK();
	@NotNull w_2 flowBL();
	@NotNull w_2 flowBM();
	@NotNull w_2 flowBN();
	@NotNull w_2 flowBO();
	@NotNull w_2 flowBP();
	@NotNull w_2 flowBQ();
	@NotNull v_2 flowBR();
	@NotNull v_2 flowBS();
	@NotNull v_2 flowBT();
	@NotNull v_2 flowBU();
	@NotNull v_2 flowBV();
	@NotNull v_2 flowBW();
	@NotNull v_2 flowBX();
	@NotNull v_2 flowBY();
	@NotNull v_2 flowBZ();
	@NotNull w_2 flowBo();
	@NotNull w_2 flowBs();
	@NotNull w_2 flowBt();
	@NotNull w_2 flowBu();
	@NotNull w_2 flowBv();
	@NotNull v_2 flowBw();
	@NotNull w_2 flowBx();
	@NotNull w_2 flowBy();
	@NotNull w_2 flowBz();
	@NotNull v_2 flowCa();
	@NotNull v_2 flowCb();
	@NotNull v_2 flowCc();
	@NotNull v_2 flowCd();
	@NotNull v_2 flowCe();
	@NotNull v_2 flowCf();
	@NotNull v_2 flowCg();
	@NotNull v_2 flowCh();
	@NotNull v_2 flowCi();
	@NotNull v_2 flowCj();
	@NotNull v_2 flowCk();
	@NotNull v_2 flowCl();
	@NotNull v_2 flowCm();
	@NotNull v_2 flowCn();
	@NotNull v_2 flowCo();
	@NotNull v_2 flowCp();
	void reset();
}
