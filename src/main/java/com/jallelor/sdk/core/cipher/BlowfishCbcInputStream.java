/*
 * Decrypts a stream of 8-byte Blowfish blocks as bytes are read. When mode is 2, each block is
 * also chained to the previous ciphertext. readBlock fetches the next full block through a
 * one-byte lookahead and hands it to decryptBlock, which calls BlowfishCore.crypt with the key
 * schedule, and then trims the final block by its last byte. The read, available and skip
 * overrides all go through readBlock, so blockPos, blockLength and lookahead act as one shared
 * cursor.
 */
package com.jallelor.sdk.core.cipher;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BlowfishCbcInputStream extends FilterInputStream {

    /**
     * block holds the current block and is decrypted in place. chainBlock holds the previous
     * ciphertext for mode 2, and savedBlock keeps this block's ciphertext until chainBlock has
     * been used.
     */
    private byte[] block, chainBlock, savedBlock;
    private int blockLength, blockPos, mode, rounds;
    private KeySchedule keySchedule;
    /**
     * Two-word result buffer, reused by every BlowfishCore.crypt call.
     */
    private int[] output;
    private final int resetInterval; // only the first resetInterval blocks of each cycle are decrypted

    public BlowfishCbcInputStream(InputStream inputStream, int[] key, byte[] iv, int rounds, boolean binKey, int mode) {
        this(inputStream, key, iv, rounds, false, mode, (byte) 0);
    }

    @Override
    public int read() throws IOException {
        readBlock();
        // After the final block is used up, blockPos equals its trimmed length, not 8, so
        // readBlock fetches nothing and -1 is returned.
        return (this.blockPos >= this.blockLength) ? -1 : this.block[this.blockPos++] & 0xFF;
    }

    private BlowfishCbcInputStream(InputStream inputStream, int[] key, byte[] iv, int rounds, boolean binKey, int mode, byte b) {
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
        this.output = new int[2];
        // Clamped to 3..16, so 20 becomes 16 and 1 becomes 3.
        this.rounds = Math.min(Math.max(rounds, 3), 16);
        this.mode = mode;

        // Only mode 2 chains blocks, and iv must then hold at least 8 bytes.
        if (mode == 2) {
            System.arraycopy(iv, 0, this.chainBlock, 0, 8);
        }

        this.keySchedule = new KeySchedule(key, this.rounds, true, false);

        // With these equal, readBlock takes the branch that decrypts every block.
        this.resetInterval = 100;
        this.resetLimit = 100;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int i, j;
        for (i = off, j = i + len; i < j; i++) {
            readBlock();
            if (this.blockPos >= this.blockLength) {
                // Returns i - off, the bytes already copied, or -1 when nothing was copied.
                return (i == off) ? -1 : (len - (j - i));
            }
            b[i] = this.block[this.blockPos++];
        }
        return len;
    }

    private void decryptBlock() {

        if (this.mode == 2) {
            // The ciphertext is kept because block is overwritten below and the next block chains
            // on it.
            System.arraycopy(this.block, 0, this.savedBlock, 0, this.block.length);
        }

        // Packs the bytes big-endian, masking each shifted byte so that a byte such as 0x80 does
        // not sign-extend into the upper bits.
        int aa = (block[0] << 24) & 0xff000000 | (block[1] << 16) & 0x00ff0000 | (block[2] << 8) & 0x0000ff00 | (block[3]) & 0x000000ff;
        int bb = (block[4] << 24) & 0xff000000 | (block[5] << 16) & 0x00ff0000 | (block[6] << 8) & 0x0000ff00 | (block[7]) & 0x000000ff;

        BlowfishCore.crypt(aa, bb, false, this.rounds, this.keySchedule.subKeys, this.keySchedule.sBoxes, this.output);

        int al = this.output[0];
        int bl = this.output[1];
        this.block[0] = (byte) (al >> 24);
        this.block[1] =  (byte) (al >> 16);
        this.block[2] =  (byte) (al >> 8);
        this.block[3] =  (byte) (al);
        this.block[4] =  (byte) (bl >> 24);
        this.block[5] =  (byte) (bl >> 16);
        this.block[6] =  (byte) (bl >> 8);
        this.block[7] =  (byte) (bl);

        if (this.mode == 2) {
            // The block is XORed with the previous ciphertext, and then this block's saved
            // ciphertext becomes the chain for the next one.
            for (int i = 0; i < 8; i++) this.block[i] ^= this.chainBlock[i];
            System.arraycopy(this.savedBlock, 0, this.chainBlock, 0, this.savedBlock.length);
        }

    }

    /**
     * Holds one byte read ahead of the current block; -1 here tells readBlock that the current
     * block is the last.
     */
    private int lookahead;

    private int readBlock() throws IOException {
        if (this.lookahead == Integer.MAX_VALUE) {
            this.lookahead = in.read();
        }

        if (this.blockPos == 8) {
            this.block[0] = (byte) this.lookahead;
            // End of stream where a new block must start throws IllegalStateException, so an empty
            // source throws on the first read.
            if (this.lookahead < 0) {
                throw new IllegalStateException("unexpected block size");
            } else {
                int n;
                int offs = 1;
                do {
                    // in.read may return fewer bytes than asked, so it loops until 8 bytes or end
                    // of stream; a partial block throws.
                    n = in.read(this.block, offs, 8 - offs);
                    if (n <= 0) break;
                    offs += n;
                } while (offs < 8);
                if (offs < 8) {
                    throw new IllegalStateException("unexpected block size");
                }
            }
            if (this.resetInterval == this.resetLimit)
                decryptBlock();
            else {
                // Otherwise roundCounter cycles 1..resetLimit, and only blocks at positions up to
                // resetInterval are decrypted; the rest pass through unchanged.
                if (this.roundCounter <= this.resetInterval)
                    decryptBlock();

                if (this.roundCounter < this.resetLimit)
                    this.roundCounter++;
                else
                    this.roundCounter = 1;
            }

            this.lookahead = this.in.read();
            this.blockPos = 0;
            // The last block drops as many bytes as its final byte says: a final byte of 3 leaves
            // 5 bytes, and 0 keeps all 8.
            this.blockLength = (this.lookahead >= 0) ? 8 : (8 - (this.block[7] & 0xFF));
        }
        return this.blockLength;
    }

    /* Position of the current block within the reset cycle, from 1 to resetLimit. */
    private int roundCounter;
    /* Length of the block cycle. */
    private final int resetLimit;

    @Override
    public int available() throws IOException {
        // This can fetch a block, so it may block or throw, and it counts only the bytes left in
        // the current block.
        return this.readBlock() - this.blockPos;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skips byte by byte through read, so skipped blocks are still decrypted and chained.
        long i = 0L;
        while (i < n && read() != -1) {
            i++;
        }
        return i;
    }

}
