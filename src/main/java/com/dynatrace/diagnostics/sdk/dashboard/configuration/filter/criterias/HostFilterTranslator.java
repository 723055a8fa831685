/*
 * Parses host filter strings of the form "hf:mode?condition" into a HostFilterCriterion and
 * renders a criterion back into such strings. createFilterCriterion obtains its criterion through
 * provideFilterCriterion with the existing criteria, validates the mode, and for group or host
 * modes adds the condition to whatever that criterion already selects. createFilterStrings does
 * the reverse, producing one string per selected host group or host. The "all" mode is accepted
 * when parsing but produces no strings when rendering.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.HostFilterCriterion.HostFilterMode;
import com.dynatrace.diagnostics.util.collections.New;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Translates host filter criteria
 *
 * <p>The syntax is as follows:
 *
 * <ol>
 * <li>hf:hostGroups?hostGroupName<br>Where "hostGroup" is the mode of operation. Every hostGroup has there own syntax for its
 * condition</li>
 * <hr>
 * <li>hf:hosts?hostName1<br>Selects host with the specified name.</li>
 * <hr>
 * <li>hf:all<br>Selects all hosts</li>
 * </ol>
 */
public class HostFilterTranslator extends AbstractFilterTranslator<HostFilterCriterion> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected HostFilterCriterion createFilterCriterionInstance() {
        return new HostFilterCriterion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HostFilterCriterion createFilterCriterion(String filterName, String hostFilterModeString, String condition,
            Set<AbstractFilterCriterion> existingCriteria) {
        // Only a null or zero-length mode is rejected here; a whitespace-only mode gets past this
        // check and is rejected further down, because fromExternatId returns null for it.
        if (StringUtils.isEmpty(hostFilterModeString)) {
            throw new IllegalArgumentException(String.format("Could not convert the specified host filter, "
                    + "need a filter in the form of '%s:mode?condition'", "hf"));
        }

        // The criterion returned here may already carry selections, and the group and host cases
        // below add to them rather than replace them.
        HostFilterCriterion result = provideFilterCriterion(HostFilterCriterion.class, existingCriteria);

        // A null result means the text matches no known external id; it gets the same error as an
        // empty mode.
        HostFilterMode mode = HostFilterMode.fromExternatId(hostFilterModeString);

        if (mode == null) {
            throw new IllegalArgumentException(String.format("Could not convert the specified host filter, "
                    + "need a filter in the form of '%s:mode?condition'", "hf"));
        }

        switch (mode) {
            case all:
                result.setMode(HostFilterMode.all);
                break;
            case selectedHostGroups:
                // Group and host modes need a non-blank condition, so "hf:hostGroups" without
                // "?name" fails here before the criterion's mode is changed.
                if (StringUtils.isBlank(condition)) {
                    throw new IllegalArgumentException(String.format("Could not convert the specified host filter, "
                        + "a condition has to be specified for mode %s", mode.toString()));
                }
                result.setMode(HostFilterMode.selectedHostGroups);
                // The current groups are copied into a list so the new one can be appended.
                // Duplicates are judged by HostGroupOrLabelRef.equals, which compares getId(), and
                // getId() falls back to the name when no id is set. For example, if the criterion
                // holds a ref "Web" with no id and the condition is "Web", the list stays
                // unchanged.
                HostGroupOrLabelRef[] hostGroupsOrLabels = result.getSelectedHostGroups();
                List<HostGroupOrLabelRef> hostGroupsOrLabelsList = New.ArrayList();
                if (!ArrayUtils.isEmpty(hostGroupsOrLabels)) {
                    hostGroupsOrLabelsList = New.ArrayList(hostGroupsOrLabels);
                } else {
                    hostGroupsOrLabelsList = New.ArrayList();
                }
                HostGroupOrLabelRef hostGroupOrLabelRef = new HostGroupOrLabelRef(condition);
                if (!hostGroupsOrLabelsList.contains(hostGroupOrLabelRef)) {
                    hostGroupsOrLabelsList.add(hostGroupOrLabelRef);
                }
                result.setSelectedHostGroups(hostGroupsOrLabelsList.toArray(new HostGroupOrLabelRef[0]));
                break;
            case selectedHosts:
                if (StringUtils.isBlank(condition)) {
                    throw new IllegalArgumentException(String.format("Could not convert the specified host filter, "
                        + "a condition has to be specified for mode %s", mode.toString()));
                }
                result.setMode(HostFilterMode.selectedHosts);
                // The current hosts are rebuilt into a set, and the new HostRef built from the
                // condition joins it; the set is then stored back on the criterion.
                Set<HostRef> hosts = New.HashSet(result.getSelectedHosts());
                HostRef hostRef = new HostRef(condition);
                if (!hosts.contains(hostRef)) {
                    hosts.add(hostRef);
                }
                result.setSelectedHosts(hosts);
                break;
            // Any other mode leaves the criterion as provideFilterCriterion returned it.
            default:
            }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> createFilterStrings(HostFilterCriterion hostFilter) {
        List<String> result = New.ArrayList();

        // Only group and host modes produce strings; the all mode, and any other mode, yields an
        // empty list.
        if (hostFilter.getMode() == HostFilterMode.selectedHostGroups) {
            HostGroupOrLabelRef[] refs = hostFilter.getSelectedHostGroups();
            if (ArrayUtils.isEmpty(refs)) {
                return result;
            }
            for (HostGroupOrLabelRef ref : refs) {
                // Each group becomes "hf:" + the mode's external id + "?" + the group name, which
                // is the same shape createFilterCriterion parses.
                StringBuilder sb = new StringBuilder("hf");
                sb.append(":");
                sb.append(HostFilterMode.selectedHostGroups.getExternalId());
                sb.append("?");
                sb.append(ref.getName());

                result.add(sb.toString());
            }
        } else if (hostFilter.getMode() == HostFilterMode.selectedHosts) {

            Set<HostRef> refs = hostFilter.getSelectedHosts();
            if (CollectionUtils.isEmpty(refs)) {
                return result;
            }
            for (HostRef ref : refs) {
                StringBuilder sb = new StringBuilder("hf");
                sb.append(":");
                sb.append(HostFilterMode.selectedHosts.getExternalId());
                sb.append("?");
                // Hosts are written by their address, so when the string is parsed again the
                // address becomes the HostRef constructor argument.
                sb.append(ref.getAddress());

                result.add(sb.toString());
            }
        }


        return result;
    }
}
