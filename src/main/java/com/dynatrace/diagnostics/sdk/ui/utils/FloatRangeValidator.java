package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Validates float values.
 */
public class FloatRangeValidator extends AbstractValidator {

    /** Name of the value to validate */
    private String identifier = null;

    /** Lowest allowed value. */
    private float minimum = Float.MIN_VALUE;

    /** Highest allowed value. */
    private float maximum = Float.MAX_VALUE;

    /**
     * Creates range float validator for the given <code>identifier</code> in the range
     * <code>[minimum, maximum] inclusive</code>.
     */
    public FloatRangeValidator(String identifier, float minimum, float maximum) {
        this.identifier = identifier;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Check if value is valid.
     * 
     * @return <code>null</code> if fine or error message if outside of allowed range or <code>toValidate</code> is not
     *         a float value.
     */
    @Override
    public String isValid(final String toValidate) {

        if (toValidate == null) {
            return TextUtils.merge(Messages.FloatRangeValidator_ERROR_MESSAGE_VALUE_FOR_IDENTIFIER_MUST_BE_A_FLOAT,
                    identifier);
        }

        final String trimmed = toValidate.trim();

        // The initial -1 is always overwritten before use, because a parse failure returns early.
        float floatBackup = -1;

        try {
            floatBackup = Float.parseFloat(trimmed);
        } catch (NumberFormatException e) {
            return TextUtils.merge(Messages.FloatRangeValidator_ERROR_MESSAGE_VALUE_FOR_IDENTIFIER_MUST_BE_A_FLOAT,
                    identifier);
        }
        return isValid(floatBackup);
    }

    /**
     * Check if value is valid.
     * 
     * @return <code>null</code> if fine or error message if outside of allowed range.
     */
    public String isValid(float toValidate) {

        final String message = TextUtils.merge(
                Messages.FloatRangeValidator_ERROR_MESSAGE_VALUE_FOR_IDENTIFIER_MUST_BE_BETWEEN, identifier, minimum,
                maximum);

        return checkRange(toValidate, message);

    }

    public String checkRange(float toValidate, final String message) {
        // Bounds are inclusive and NaN passes; the field default Float.MIN_VALUE is the smallest
        // positive float, though the constructor always overwrites it.
        if (toValidate < minimum) {
            return message;
        }
        if (toValidate > maximum) {
            return message;
        }

        return null;
    }
}
