package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;

/**
 * A subclass of the {@link StatCounter}.
 * This implementation add two indicators whether the respective minimum and
 * maximum changed with the last value added.
 *
 * @see StatCounter
 */
@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ExtendedStatCounter extends StatCounter {
	/**
	 * Did the last value added change the minimum value.
	 */
	public boolean minChangedByLast;

	/**
	 * Did the last value added change the maximum value.
	 */
	public boolean maxChangedByLast;

	/**
	 * The maximum before it was changed by the last value.
	 */
	public double prevMax;

	/**
	 * The minimum before it was changed by the last value.
	 */
	public double prevMin;
	
	/**
	 * Default construcor for reflection based instantiations
	 */
	public ExtendedStatCounter() {};
	
	/**
	 * Copies only the base statistics; the change flags start false and prevMin and prevMax start
	 * at 0.
	 */
	public ExtendedStatCounter(StatCounter sc)
	{
		last = sc.last;
		sum = sc.sum;
		min = sc.min;
		max = sc.max;
		count = sc.count;
		first = sc.first;
	}

	
	/**
	 * Adds a new value to the statistical data.
	 * @param last this parameter defines the value to be added.
	 */
	@Override
	public void add(double last)
	{
		// do not take into account invalid measures
		if (last < 0)
			return;

		// The first accepted value is recorded here, so a negative value added first is never
		// taken as first.
		if (this.count == 0)
			this.first = last;

		this.count ++;
		this.last = last;
		this.sum += last;

		// Compares with the stored max, so a value equal to the current max leaves the flag false
		// and prevMax unchanged.
		if (this.last > this.max)
        {
            // prevMax is only written when the max moves; otherwise it keeps the value from an
            // earlier change.
            prevMax = this.max;
			this.max = this.last;
            maxChangedByLast = true;
        }
        else
            maxChangedByLast = false;
		
		// The max and min checks run independently, so one value can set both flags, e.g. the
		// first value added to a counter whose limits start between them.
		if (this.last < this.min)
        {
            prevMin = this.min;
			this.min = this.last;
            minChangedByLast = true;
        }
        else
            minChangedByLast = false;
	}

	/**
	 * Resets the object in the same status as _after_ the constructor.
	 */
	@Override
	public void reset()
	{
		// prevMin and prevMax are not cleared here and keep their values after a reset.
		super.reset();
        minChangedByLast = false;
        maxChangedByLast = false;
	}

	@Override
	public boolean equals(Object obj) 
	{
		// Relies on the base check to reject null and other types before the cast below; if the
		// base accepts a plain StatCounter, the cast throws.
		if (!super.equals(obj))
			return false;
		ExtendedStatCounter other = (ExtendedStatCounter) obj;
		if (maxChangedByLast != other.maxChangedByLast)
			return false;
		if (minChangedByLast != other.minChangedByLast)
			return false;
		// Bit comparison makes NaN equal to NaN and treats 0.0 and -0.0 as different, matching
		// hashCode.
		if (Double.doubleToLongBits(prevMax) != Double
				.doubleToLongBits(other.prevMax))
			return false;
		if (Double.doubleToLongBits(prevMin) != Double
				.doubleToLongBits(other.prevMin))
			return false;
		return true;
	}

    /**
     * Hashes every field that equals compares, so equal counters give equal hashes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.count;
        result = prime * result + (int) (Double.doubleToLongBits(this.last) ^ (Double.doubleToLongBits(this.last) >>> 32));
        result = prime * result + (int) (Double.doubleToLongBits(this.first) ^ (Double.doubleToLongBits(this.first) >>> 32));
        result = prime * result + (int) (Double.doubleToLongBits(this.max) ^ (Double.doubleToLongBits(this.max) >>> 32));
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (maxChangedByLast ? 1231 : 1237);
        result = prime * result + (int) (Double.doubleToLongBits(this.min) ^ (Double.doubleToLongBits(this.min) >>> 32));
        result = prime * result + (minChangedByLast ? 1231 : 1237);
        result = prime * result + (int) (Double.doubleToLongBits(this.prevMax) ^ (Double.doubleToLongBits(this.prevMax) >>> 32));
        result = prime * result + (int) (Double.doubleToLongBits(this.prevMin) ^ (Double.doubleToLongBits(this.prevMin) >>> 32));
        result = prime * result + (int) (Double.doubleToLongBits(this.sum) ^ (Double.doubleToLongBits(this.sum) >>> 32));
        return result;
    }


}
