/*
 * Builds short keys by appending a two-digit rolling sequence to System.nanoTime in microseconds,
 * reversing the digits, parsing the result as a long and Base62-encoding it.
 */
package com.dradador.report.core.util;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

public class UniqueKeyUtils {
	private static final AtomicInteger sequence = new AtomicInteger(1);
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	private static final int sequenceLimit = 100;

	public synchronized static String generateKey() {
		StringBuilder sb = new StringBuilder(System.nanoTime() / 1000 + "");
		// Skipping multiples of ten keeps the reversed string from starting with zero.
		if (sequence.incrementAndGet() % 10 == 0) {
			sequence.incrementAndGet();
		}

		sb.append(twoDigitFormat.format(sequence.get()));
		if (sequenceLimit - 1 == sequence.get()) {
			sequence.set(1);
		}
		long uuid = Long.parseLong(sb.reverse().toString());

		return Base62.encode(uuid);
	}
}
