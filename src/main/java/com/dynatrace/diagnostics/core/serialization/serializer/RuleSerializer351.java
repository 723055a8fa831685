/*
 * Extends the rule layout by appending the rule comment string after everything the parent writes
 * and reads, so the comment always ends the record.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.ruleset.Rule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class RuleSerializer351<R extends Rule, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
        extends RuleSerializer30<R, EmitterType, ResolverType> {

    public RuleSerializer351(Version couldBeVersion) {
        super(couldBeVersion);
    }

    @Override
    public void deserialize(R object, DataInputInterface input, ResolverType context) throws IOException {
        // The parent fields must come first; reading the comment before them would misalign the
        // stream.
        super.deserialize(object, input, context);
        object.setComment( context.resolveString( input ));
    }

    @Override
    public void serialize(R object, DataOutputInterface output, EmitterType context) throws IOException {
        // Mirrors deserialize: first the parent fields, then the comment through the emitter.
        super.serialize(object, output, context);
        context.emitString( output, object.getComment() );
    }

    @Override
    public Serializer<R, R, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version version) {
        // Returns this subclass, so the instances made per version keep the comment field.
        return new RuleSerializer351<R, EmitterType, ResolverType>(version);
    }
}
