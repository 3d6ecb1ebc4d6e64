/*
 * Accumulates APDU traffic figures one exchange at a time: the exchange count, total and longest
 * command and response lengths, and a run-length list of status words. addExchange is called for
 * each reported exchange and drops repeated reports. setReporter attaches a StopCondition.
 * toStatistics packs everything, with the milliseconds elapsed since construction, into a ChipInfo
 * and hands over the same list object that later addExchange calls keep extending.
 */
package passport;

import java.util.ArrayList;
import java.util.List;

import org.jmrtd.WrappedAPDUEvent;
import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.ResponseAPDU;

class CommandStatistics {

	/**
	 * Set at construction, so elapsed time counts from object creation rather than from the first
	 * exchange.
	 */
	private final long startTime = System.currentTimeMillis();
	
	private long totalCommandBytes = 0L;
	private long totalResponseBytes = 0L;
	private int commandCount = 0;
	private int maxCommandLength = 0;
	private int maxResponseLength = 0;
	/**
	 * Run-length entries in arrival order: status words 9000, 9000, 6982, 9000 give three entries,
	 * 9000 x 2, 6982 x 1 and 9000 x 1.
	 */
	private final List<StatusWordCount> statusWords = new ArrayList<>();
	private StopCondition reporter;

	public CommandStatistics() {
	}
	
	public ChipInfo toStatistics() {
		return new ChipInfo(
				System.currentTimeMillis() - startTime,
				totalCommandBytes,
				totalResponseBytes,
				commandCount,
				maxCommandLength,
				maxResponseLength,
				statusWords,
				reporter);
	}

	public CommandStatistics setReporter(StopCondition reporter) {
		this.reporter = reporter;
		return this;
	}

	
	public CommandStatistics addExchange(APDUEvent exchange) {
		if(exchange == null) {
			return this;
		}
		
		// JMRTD's secure messaging sender reports again (as PLAIN) each plain APDU the card service has reported
		if(exchange instanceof WrappedAPDUEvent || "PLAIN".equals(exchange.getType())) {
			return this;
		}
		
		// Only exchanges that pass both filters above reach any counter.
		commandCount++;
		
		int commandLength = exchange.getCommandAPDU().getBytes().length;
		
		totalCommandBytes += commandLength;
		if(commandLength > maxCommandLength) {
			maxCommandLength = commandLength;
		}
		
		ResponseAPDU response = exchange.getResponseAPDU();
		byte[] responseBytes = response.getBytes();
		
		// Length of the full response encoding, so the two status word bytes are included.
		int responseLength = responseBytes.length;
		totalResponseBytes += responseLength;
		
		if(responseLength > maxResponseLength) {
			maxResponseLength = responseLength;
		}
		
		// Narrowed to short to match StatusWordCount, so 0x9000 becomes -28672; the comparison
		// below uses the same narrowed value.
		short statusWord = (short)response.getSW();
		
		// Consecutive equal status words are counted in one entry
		if(statusWords.isEmpty()) {
			statusWords.add(new StatusWordCount(statusWord));
			return this;
		}
		StatusWordCount last = statusWords.get(statusWords.size() - 1);
		if(last.getShortValue() == statusWord) {
			last.increment();
		} else {
			statusWords.add(new StatusWordCount(statusWord));
		}
		return this;
	}

	private static class StatusWordCount implements ChipInfo.Counted {
		
		private final short statusWord;
		
		private int count;
		
		public StatusWordCount(short statusWord) {
			this(statusWord, 1);
		}
		
		public StatusWordCount(short statusWord, int count) {
			this.statusWord = statusWord;
			this.count = count;
		}

		@Override
		public short getShortValue() {
			return statusWord;
		}

		public void increment() {
			count++;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			StatusWordCount other = (StatusWordCount) obj;
			if (count != other.count)
				return false;
			if (statusWord != other.statusWord)
				return false;
			return true;
		}
		
		@Override
		public int getCount() {
			return count;
		}
		

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + count;
			result = prime * result + statusWord;
			return result;
		}

		@Override
		public String toString() {
			// Masking with 0xFFFF turns the negative short back into an unsigned value, so -28672
			// prints as 9000; there is no zero padding, so 0x0100 prints as 100.
			return Integer.toHexString(0xFFFF & (int)statusWord).toUpperCase() + " x " + count;
		}

	}
}
