package com.dynatrace.diagnostics.sdk.core;

public class Revisions {

    /**
     * Checks if two {@link Revisionable}'s show the same revision.
     *
     * @param first
     * @param second
     * @return {@code true} if <code>first</code> has the same revision ID as <code>second</code>.
     * @see AbstractEditableConfig#isEqualToRevision(Revisionable)
     */
    public final static boolean isEqualToRevision( Revisionable first, Revisionable second ) {
        // A null argument gives false instead of an exception, so two nulls are not treated as
        // equal. A non-null Revisionable whose getRevision() is null still throws a
        // NullPointerException here.
        if( first != null && second != null ) {
            return first.getRevision().equals( second.getRevision() );
        }

        return false;
    }

}
