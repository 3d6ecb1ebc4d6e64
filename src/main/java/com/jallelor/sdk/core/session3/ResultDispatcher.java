package com.jallelor.sdk.core.session3;

import com.jallelor.sdk.core.quality.Frame;
import com.jallelor.sdk.core.quality.Token;

public final class ResultDispatcher {
    private static int state;
    private static int nextState;

    static {
        nextState = 1;
        Frame frame = Frame.GENUINE_PRESENCE;
        int i = state;
        int i1 = i & 0x7b;
        int i2 = (i | 0x7b) & ~i1;
        int i3 = i1 << 1;
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        nextState = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 45 / 0;
        }
    }

    public static void dispatchResult(Token token) {
        dispatch(new Object[]{token}, 1946862018, -1946862018, (int) System.currentTimeMillis());
    }

    public static Object dispatch(Object[] args, int i, int i1, int i2) {
        return handleResult(args);
    }

    private static Object handleResult(Object[] args) {
        Object[] tokenArgs = new Object[1];
        Token token = (Token) (tokenArgs[0] = (Token) args[0]);
        int i = state;
        int i1 = i & 0x73;
        int i2 = -(-(i ^ 0x73 | i1));
        nextState = ((i1 & i2) + (i2 | i1)) % 128;
        Frame frame = (Frame) Token.dispatch(tokenArgs,
                -670708400, 670708411, System.identityHashCode(token));
        int i3 = nextState + 123;
        state = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return null;
    }
}
