/*
 * Holds a JSON number as a single BigDecimal. Each accepted Java numeric type, or numeric text, is
 * converted into that BigDecimal on the way in, and narrowing reads convert it back out. Each
 * setter replaces the stored value, and those taking object arguments reject null. Equality and
 * hashing follow BigDecimal, so scale matters, and toString writes the BigDecimal text directly.
 */
package com.zaldetra.install.configuration.json;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class JSONNumber
	extends JSONPrimitive
{
	public JSONNumber()
	{
		this(BigDecimal.ZERO);
	}
	
	public JSONNumber(BigDecimal value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(BigInteger value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(double value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(float value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(long value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(int value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(short value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(byte value)
	{
		this.setValue(value);
	}
	
	public JSONNumber(String value)
	{
		this.setValue(value);
	}
	
	@Override
	public ValueType getValueType()
	{
		return ValueType.NUMBER;
	}
	
	public BigDecimal getValue()
	{
		return value_;
	}
	
	public void setValue(BigDecimal value)
	{
		if (value == null)
			throw new IllegalArgumentException("Number value may not be null");
		
		this.value_ = value;
	}
	
	public void setValue(BigInteger value)
	{
		if (value == null)
			throw new IllegalArgumentException("Number value may not be null");
		
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(double value)
	{
		// new BigDecimal(double) keeps the exact binary value, so 0.1 is stored as
		// 0.1000000000000000055511151231257827021181583404541015625. NaN and infinities throw
		// NumberFormatException.
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(float value)
	{
		// The float is widened to double first, so it gets the same exact binary expansion as the
		// double setter.
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(long value)
	{
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(int value)
	{
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(short value)
	{
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(byte value)
	{
		this.value_ = new BigDecimal(value);
	}
	
	public void setValue(String value)
	{
		if (value == null)
			throw new IllegalArgumentException("Number value may not be null");
		
		// Text must follow BigDecimal syntax such as "-1.5E3"; anything else throws
		// NumberFormatException. The written scale is kept, so "2.0" and "2" are stored
		// differently.
		this.value_ = new BigDecimal(value);
	}
	
	public BigDecimal getValueAsBigDecimal()
	{
		return this.value_;
	}
	
	public BigInteger getValueAsBigInteger()
	{
		return this.value_.toBigInteger();
	}
	
	public BigInteger getValueAsBigIntegerExact()
	{
		return this.value_.toBigIntegerExact();
	}
	
	public double getValueAsDouble()
	{
		return this.value_.doubleValue();
	}
	
	public float getValueAsFloat()
	{
		return this.value_.floatValue();
	}
	
	public long getValueAsLong()
	{
		// Drops any fraction toward zero, so -1.9 gives -1, and keeps only the low 64 bits when
		// the value is out of range.
		return this.value_.longValue();
	}
	
	public long getValueAsLongExact()
	{
		// The Exact reads throw ArithmeticException when a non-zero fraction would be lost or the
		// value does not fit the target type.
		return this.value_.longValueExact();
	}
	
	public int getValueAsInt()
	{
		// Out-of-range values wrap instead of failing: 3000000000 read this way gives -1294967296.
		return this.value_.intValue();
	}
	
	public int getValueAsIntExact()
	{
		return this.value_.intValueExact();
	}
	
	public short getValueAsShort()
	{
		return this.value_.shortValue();
	}
	
	public short getValueAsShortExact()
	{
		return this.value_.shortValueExact();
	}
	
	public byte getValueAsByte()
	{
		return this.value_.byteValue();
	}
	
	public byte getValueAsByteExact()
	{
		return this.value_.byteValueExact();
	}
	
	public String getValueAsString()
	{
		return value_.toString();
	}
	
	/**
	 * True only at scale zero or below, so 2.0 counts as non-integral while 2 and 2E+3 do not.
	 */
	public boolean isIntegral()
	{
		return value_.scale() <= 0;
	}
	
	/************************** Standard Object Methods Implementation *******************************/
	
	@Override
	public JSONNumber clone()
	{
		BigDecimal value;
		
		// Sharing the stored BigDecimal is enough, because BigDecimal is immutable.
		value = this.getValue();
		return new JSONNumber(value);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		JSONNumber jsonNumber;
		boolean result;
		BigDecimal thisValue;
		BigDecimal otherValue;
		
		result = false;
		
		if (obj != null && obj instanceof JSONNumber)
		{
			jsonNumber = (JSONNumber)obj;
			
			thisValue = this.getValue();
			otherValue = jsonNumber.getValue();
			
			if (thisValue == otherValue)
			{
				result = true;
			}
			else if (thisValue != null && otherValue != null)
			{
				// BigDecimal.equals compares scale as well as value, so 2.0 and 2.00 are unequal.
				// hashCode follows the same rule, which keeps the two consistent.
				result = thisValue.equals(otherValue);
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		return this.getValue().hashCode();
	}
	
	@Override
	public String toString()
	{
		// May produce exponent form: a value parsed from "2E+3" prints as 2E+3, not 2000.
		return this.getValue().toString();
	}
	
	private BigDecimal value_;
}
