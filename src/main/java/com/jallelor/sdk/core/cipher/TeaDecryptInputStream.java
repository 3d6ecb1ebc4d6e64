/*
 * Decrypts a stream of 8-byte blocks with a two-word add/XOR/shift round function as bytes are
 * read. When mode is 3, each block is also chained to the previous ciphertext. The constructor
 * derives four key words from two key ints and sum. readBlock fetches each block through a
 * one-byte lookahead, decryptBlock undoes the rounds in place, and the final block is trimmed by
 * its last byte. The read, available and skip overrides share blockPos, blockLength and lookahead
 * as one cursor.
 */
package com.jallelor.sdk.core.cipher;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TeaDecryptInputStream extends FilterInputStream {

    /**
     * The expression evaluates to 40503 as an int, which overflows short and wraps to -25033, so
     * that negative value is what the arithmetic below uses.
     */
    private static final short delta = (short) (int) ((Math.sqrt(5.0) - 1.0) * Math.pow(2.0, 15.0));
    /**
     * key0..key3 are fixed in the constructor and are read only by decryptBlock.
     */
    private int blockLength, blockPos, key0, key1, key2, key3, mode, rounds;
    private byte[] block, chainBlock, savedBlock;
    /**
     * With resetLimit also 100, readBlock decrypts every block.
     */
    private final int resetInterval; // only the first resetInterval blocks of each cycle are decrypted

    public TeaDecryptInputStream(InputStream inputStream, int[] key, int sum, byte[] iv, int rounds, int mode) {
        this(inputStream, key, sum, iv, rounds, mode, (byte) 0);
    }

    @Override
    public int read() throws IOException {
        readBlock();
        return (blockPos >= blockLength) ? -1 : block[blockPos++] & 0xFF;
    }

    private TeaDecryptInputStream(InputStream inputStream, int[] key, int sum, byte[] iv, int rounds, int mode, byte b) {
        // Buffered because readBlock reads single bytes for its lookahead.
        super(new BufferedInputStream(inputStream, 4 * 1024));
        // MAX_VALUE marks that no lookahead byte has been read yet, since in.read() only returns
        // -1 to 255.
        this.lookahead = Integer.MAX_VALUE;
        // Starting both at 8 makes the first read fetch a block.
        this.blockPos = this.blockLength = 8;
        this.roundCounter = 1;
        this.block = new byte[8];
        this.chainBlock = new byte[8];
        this.savedBlock = new byte[8];
        this.rounds = Math.min(Math.max(rounds, 5), 16); // ensure "5 <= r <= 16"
        this.mode = mode;
        // Only mode 3 chains blocks, and iv must then hold at least 8 bytes.
        if (mode == 3) {
            System.arraycopy(iv, 0, this.chainBlock, 0, 8);
        } // initialize chain block
        // Joins key[0] as the high word and key[1] as the low word; the mask stops a negative
        // key[1] from filling the high bits.
        long key64 = (((long) key[0] & 0xFFFFFFFFL) << 32) | ((long) key[1] & 0xFFFFFFFFL);
        // When sum is 0, key0 is key[1] and key2 is key[0]. key1 is the top 32 bits of delta times
        // key64 shifted right by 3 (arithmetic, sign kept), and key3 is the low word of that
        // shifted value plus delta.
        if (sum == 0) {
            this.key0 = (int) key64;
            long shifted = key64 >> 3;
            this.key1 = (int) ((delta * shifted) >> 32);
            this.key2 = (int) (key64 >> 32);
            this.key3 = (int) (shifted + delta);
        } else {
            // Otherwise key0 is key[1], key1 is key[1] times sum (wrapping in int), key2 is their
            // XOR, and key3 is key[0].
            this.key0 = (int) key64;
            this.key1 = (int) key64 * sum;
            this.key2 = sum ^ ((int) key64);
            this.key3 = (int) (key64 >> 32);
        }
        this.resetInterval = 100;
        this.resetLimit = 100;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        int i, j;
        for (i = offset, j = i + length; i < j; i++) {
            readBlock();
            // Returns i - offset, the bytes already copied, or -1 when nothing was copied.
            if (blockPos >= blockLength) return (i == offset) ? -1 : (length - (j - i));
            data[i] = block[blockPos++];
        }
        return length;
    }

    private void decryptBlock() {
        if (mode == 3) {
            // The ciphertext is kept because block is overwritten below and the next block chains
            // on it.
            System.arraycopy(block, 0, savedBlock, 0, block.length);
        }
        // get 2 words from block
        int sum = (block[0] << 24) & 0xff000000 | (block[1] << 16) & 0x00ff0000 | (block[2] << 8) & 0x0000ff00 | (block[3]) & 0x000000ff;
        int y = (block[4] << 24) & 0xff000000 | (block[5] << 16) & 0x00ff0000 | (block[6] << 8) & 0x0000ff00 | (block[7]) & 0x000000ff;

        // sum here holds the first data word, not a running total. The multiplier rounds - rrrr
        // falls from rounds to 1, y is updated before the first word in each round, and all int
        // arithmetic wraps on overflow.
        for (int rrrr = 0; rrrr < rounds; rrrr++) {
            y -= ((rounds - rrrr) * delta + sum) ^ ((sum << 4) + key2) ^ ((sum >>> 5) + key3);
            sum -= ((y << 4) + key0) ^ (delta * (rounds - rrrr) + y) ^ ((y >>> 5) + key1);
        }

        // Writes both words back big-endian, in place.
        block[0] = (byte) (sum >> 24);
        block[1] = (byte) (sum >> 16);
        block[2] = (byte) (sum >> 8);
        block[3] = (byte) (sum);
        block[4] = (byte) (y >> 24);
        block[5] = (byte) (y >> 16);
        block[6] = (byte) (y >> 8);
        block[7] = (byte) (y);

        if (mode == 3) {
            for (int i = 0; i < 8; i++) {
                // The block is XORed with the previous ciphertext, and then this block's saved
                // ciphertext becomes the chain for the next one.
                block[i] ^= chainBlock[i];
            }
            System.arraycopy(savedBlock, 0, chainBlock, 0, savedBlock.length);
        }
    }

    /**
     * Holds one byte read ahead of the current block; -1 here tells readBlock that the current
     * block is the last.
     */
    private int lookahead;

    private int readBlock() throws IOException {
        if (lookahead == Integer.MAX_VALUE) {
            lookahead = in.read();
        }
        if (blockPos == 8) {
            block[0] = (byte)lookahead;
            if (lookahead < 0) {
                // End of stream where a new block must start throws IllegalStateException, so an
                // empty source throws on the first read.
                throw new IllegalStateException("unexpected block size");
            } else {
                int n;
                int offs = 1;
                do {
                    // Loops because in.read may return fewer bytes than asked; reaching end of
                    // stream before 8 bytes throws.
                    n = in.read(block, offs, 8 - offs);
                    if (n <= 0) break;
                    offs += n;
                } while (offs < 8);
                if (offs < 8) {
                    throw new IllegalStateException("unexpected block size");
                }
            }
            if (resetInterval == resetLimit) {
                decryptBlock();
            } else {
                // Otherwise roundCounter cycles 1..resetLimit, and blocks past resetInterval in
                // each cycle are left undecrypted.
                if (roundCounter <= resetInterval) {
                    decryptBlock();
                }
                if (roundCounter < resetLimit) {
                    roundCounter++;
                } else {
                    roundCounter = 1;
                }
            }
            lookahead = in.read();
            blockPos = 0;
            // The last block keeps 8 minus its final byte: a final byte of 2 leaves 6 bytes, and 0
            // keeps all 8.
            blockLength = (lookahead >= 0) ? 8 : (8 - (block[7] & 0xFF));
        }
        return blockLength;
    }

    /* Position of the current block within the reset cycle, from 1 to resetLimit. */
    private int roundCounter;
    /* Length of the block cycle. */
    private final int resetLimit;

    @Override
    public int available() throws IOException {
        // This can fetch a block, so it may block or throw, and it counts only the bytes left in
        // the current block.
        return readBlock() - blockPos;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skips byte by byte through read, so skipped blocks are still decrypted and advance the
        // chain.
        long i = 0L;
        while (i < n) {
            if (read() == -1) {
                break;
            }
            i++;
        }
        return i;
    }

}
