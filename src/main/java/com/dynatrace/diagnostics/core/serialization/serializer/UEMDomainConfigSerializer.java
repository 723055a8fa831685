/*
 * Writes and reads a UEM domain configuration in one of two formats, chosen by comparing the
 * serializer's current version with a cutover version. Below the cutover, only rule types declared
 * before FirstParty are kept, a new config holding just that list is emitted as a memento, and
 * reading restores state from a memento. At or above the cutover, the rules are written as a count
 * followed by pairs of domain string and type ordinal. serialize and deserialize pick their branch
 * from the same version, so both agree on the format.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.UEMDomainConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.uem.ResourceDomainRule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UEMDomainConfigSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
  extends DefaultSerializer<UEMDomainConfig, EmitterType, ResolverType>
{
  /**
   * Versions strictly below this use the memento format; this version and every later one use the
   * explicit rule list.
   */
  final static Version cutoverVersion = new Version(6, 5, 0, 1231);

  public UEMDomainConfigSerializer(Version aInitialVersion)
  {
    super(aInitialVersion);
  }

  /**
   * The raw-type constructor call needs the unchecked suppression.
   */
  @SuppressWarnings("unchecked")
  @Override
  public AbstractSerializer<UEMDomainConfig, UEMDomainConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version aInitialVersion)
  {
    return new UEMDomainConfigSerializer(aInitialVersion);
  }

  @Override
  public void serialize(UEMDomainConfig aObjectToSerialize, DataOutputInterface aOutput,
                        EmitterType aEmitter) throws IOException
  {
    final List<ResourceDomainRule> thirdPartyDomainsPlusFpFlag = aObjectToSerialize.getThirdPartyDomains();

    // strip out first-party and later rule types for versions before the cutover
    final List<ResourceDomainRule> thirdPartyDomains = new ArrayList<ResourceDomainRule>();
    for (int i = 0; i < thirdPartyDomainsPlusFpFlag.size(); i++)
    {
      final ResourceDomainRule rule = thirdPartyDomainsPlusFpFlag.get(i);
      // Filtering compares enum ordinals, so it depends on the declaration order of
      // W3CResourceType. Below the cutover, a FirstParty rule and any type declared after it are
      // dropped; at or above the cutover, every rule is kept.
      final int type = rule.getType().ordinal();
      final boolean addRule = !currentVersion.isVersionLess(cutoverVersion) // is newer, keep everything
        || type < ResourceDomainRule.W3CResourceType.FirstParty.ordinal(); // check rest of types
      if (addRule) {
        thirdPartyDomains.add(rule);
      }
    }

    // Only the filtered rule list is put into the fresh config, so no other field of the source
    // object reaches the memento.
    if (currentVersion.isVersionLess(cutoverVersion)) {
      // re-construct old configuration and emit memento
      final UEMDomainConfig uemDomainConfig = new UEMDomainConfig();
      uemDomainConfig.setThirdPartyDomains(thirdPartyDomains);
      aEmitter.emitMemento(aOutput, MementoBuilder.saveState(uemDomainConfig));
    }
    else
    {
      // New format: the rule count, then a domain string and type ordinal for each rule.
      aOutput.writeInt(thirdPartyDomains.size());
      for (final ResourceDomainRule rule : thirdPartyDomains)
      {
        aEmitter.emitString(aOutput, rule.getDomain());
        // The type is stored as an ordinal and read back by indexing W3CResourceType.values(), so
        // declaration order is part of the format.
        aOutput.writeInt(rule.getType().ordinal());
      }
    }
  }

  @Override
  public UEMDomainConfig deserialize(DataInputInterface aInput, ResolverType aResolver)
    throws IOException
  {
    final UEMDomainConfig uemDomainConfig = new UEMDomainConfig();
    
    // The same version test as in serialize, so both sides agree on which format the stream holds.
    if (currentVersion.isVersionLess(cutoverVersion))
    {
      // load old memento
      StatefulObjectBuilder.restoreState(aResolver.resolveMemento(aInput), uemDomainConfig);
    }
    else
    {
      // load new format
      final int count = aInput.readInt();
      // A negative rule count can only come from a corrupt stream.
      if (count < 0) {
        throw new IOException("Invalid number of domain rules: " + count);
      }
      final List<ResourceDomainRule> rules = new ArrayList<ResourceDomainRule>();
      for (int i = 0; i < count; i++) {
        // The domain string is read before the type ordinal, matching the pair order written by
        // serialize.
        final ResourceDomainRule rdr = new ResourceDomainRule(aResolver.resolveString(aInput),
                                                              ResourceDomainRule.W3CResourceType.values()[aInput.readInt()]);
        rules.add(rdr);
      }
      uemDomainConfig.setThirdPartyDomains(rules);
    }

    return uemDomainConfig;
  }
}
