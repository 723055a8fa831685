/*
 * Fills an existing Rule (or subtype R) from a stream and writes it back. The layout is a flags
 * byte holding the active bit, the include type and match type as one-byte enum ordinals, then the
 * pattern string through the context. Reading works only into an object the caller supplies,
 * because the one-argument deserialize refuses to create one. Subclasses can extend the layout by
 * calling these methods first and appending fields.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.ruleset.Rule;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class RuleSerializer30<R extends Rule, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
        extends DefaultSerializer<R, EmitterType, ResolverType> {

    public RuleSerializer30(Version couldBeVersion) {
        super(couldBeVersion);
    }

    // Flags
    private static final int activeFlag = 0;
    // Active, Include Type, Match Type, Pattern

    @Override
    public void deserialize(R object, DataInputInterface input, ResolverType context) throws IOException {
        /* Read Flags first */
        byte flags = input.readByte();
        // Only the active flag is defined, so other positions in the byte are ignored when read.
        boolean active = isFlagSet(flags, activeFlag);

        // Fields
        Rule.IncludeType includeType = Rule.IncludeType.fromOrd(input.readByte());
        // Enum values are stored by ordinal, so the order of the IncludeType and MatchType
        // constants is part of the stored format.
        Sensor.MatchType matchType = Sensor.MatchType.fromOrd(input.readByte());
        String pattern = context.resolveString(input);
        // A null pattern passes through unchanged; otherwise interning lets rules with equal
        // patterns share one String instance.
        if (pattern != null) {
            pattern = pattern.intern();
        }

        // Apply values
        object.setActive(active);
        // All values are read before any setter runs, so an IOException during reading leaves the
        // object untouched.
        object.setIncludeType(includeType);
        object.setMatch(matchType);
        object.setPattern(pattern);
    }

    @Override
    public R deserialize(DataInputInterface input, ResolverType context) throws IOException {
        // The caller must supply the rule, because this serializer has no way to pick a concrete R
        // to create.
        throw new UnsupportedOperationException(
                "Unable to instantiate rule directly. Pass an object to fill with data as argument!");
    }

    @Override
    public void serialize(R object, DataOutputInterface output, EmitterType context) throws IOException {
        /* Write out flags */
        byte flags = 0;

        if (object.isActive()) {
            flags = setFlag(flags, activeFlag);
        }

        // The flags byte is written first to match the read order in deserialize.
        output.writeByte(flags);

        // Fields
        output.writeByte((byte) object.getIncludeType().ordinal());
        // Requires a non-null include type and match; their ordinals are cast to byte to match the
        // single-byte reads above.
        output.writeByte((byte) object.getMatch().ordinal());
        context.emitString(output, object.getPattern());
    }

    @Override
    public Serializer<R, R, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version version) {
        return new RuleSerializer30<R, EmitterType, ResolverType>(version);
    }
}
