package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Range validator for double values.
 */
public class DoubleRangeValidator extends AbstractValidator {
    private String identifier;
    private double minimum;
    private double maximum;

    /**
     * Constructs an instance for the given value. <code>identifier</code> is a field name (like "Screensize") and
     * <code>minimum</code> and <code>maximum</code> define the valid range.
     */
    public DoubleRangeValidator(String identifier, double minimum, double maximum) {
        this.identifier = identifier;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Check if value is valid.
     * 
     * @return <code>null</code> if fine or error message if outside of allowed range or <code>toValidate</code> is not
     *         a double value.
     */
    @Override
    public String isValid(final String toValidate) {
        if (toValidate == null) {
            return valueIsInvalid();
        }

        // The initial -1 is always overwritten before use, because a parse failure returns early.
        double minBackup;
        minBackup = -1;

        final String trimmed = toValidate.trim();

        String errorMessage = null;

        try {
            minBackup = Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            errorMessage = valueIsInvalid();
        }

        if (errorMessage != null) {
            return errorMessage;
        }

        // Bounds are inclusive: a value equal to minimum or maximum passes.
        errorMessage = valueIsOutOfRange();

        return checkRange(minBackup, errorMessage);
    }

    /**
     * Check if value is valid.
     * 
     * @return <code>null</code> if fine or error message if outside of allowed range.
     */
    public String isValid(double toValidate) {
        final String message = valueIsOutOfRange();
        return checkRange(toValidate, message);
    }

    public String checkRange(double toValidate, final String message) {
        // A NaN value fails both comparisons and is therefore accepted.
        if (toValidate < minimum) {
            return message;
        }
        if (toValidate > maximum) {
            return message;
        }
        return null;
    }

    private String valueIsInvalid() {
        return TextUtils.merge(Messages.DoubleRangeValidator_ERROR_MESSAGE_THE_VALUE_FOR_IDENTIFIER_MUST_BE_A_DOUBLE_VALUE, identifier);
    }

    private String valueIsOutOfRange() {
        return TextUtils.merge(Messages.DoubleRangeValidator_ERROR_MESSAGE_THE_VALUE_FOR_IDENTIFIER_MUST_BE_BETWEEN_VALUE1_AND_VALUE2, identifier, minimum, maximum);
    }
}
