/*
 * Converts a GetExplainPlanResponseInfo to and from a binary stream. The response holds either an
 * explain plan or an exception type, and two leading flags say which. A plan is written as header
 * fields followed by its element tree, depth-first, with each element's children written after its
 * own fields. deserialize, deserializeExplainPlan and deserializeExplainPlanElement mirror
 * serialize and serializeExplainPlanElement field by field. Reading refuses any protocol version
 * older than modelChangedVersion.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.dbagent;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.dbagent.DbMonitoringDatabaseType;
import com.dynatrace.diagnostics.global.dbagent.ExplainPlan;
import com.dynatrace.diagnostics.global.dbagent.ExplainPlanElement;
import com.dynatrace.diagnostics.global.dbagent.GetExplainPlanResponseInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class GetExplainPlanResponseInfoSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<GetExplainPlanResponseInfo, EmitterType, ResolverType> {

	public GetExplainPlanResponseInfoSerializer(Version version) {
		super(version);
	}

	/**
	 * Oldest protocol version this reader accepts. deserialize throws for anything earlier.
	 */
	private static final Version modelChangedVersion = Version.version_6_5_0_release;
	/**
	 * adds accessPredicates and filterPredicates in ExplainPlanElements
	 */
	private static final Version predicatesVersion = Version.version_6_5_0_release;

	@Override
	public GetExplainPlanResponseInfo deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		// Only the read side checks this version. serialize writes in the current layout whatever
		// the version.
		if (currentVersion.isVersionLess(modelChangedVersion)) {
			throw new IllegalStateException(
					"Data model changed entirely in an unconvertible way -- " +
					"no communication support between legacy and current " +
					"version possible. " +
					"See version: GetExplainPlanResponseInfoSerializer.MODEL_CHANGED"
			);
		}
		
		// Both flags are always consumed to keep the stream aligned, but only the first one
		// decides the branch. The assert takes effect only when assertions are enabled.
		boolean hasExplainPlan = dii.readBoolean();
		boolean hasException = dii.readBoolean();
		if (hasExplainPlan) {
			return new GetExplainPlanResponseInfo(
				deserializeExplainPlan(dii, cri)
			);
		} else {
			assert hasException
					: "Expected either explain plan or exception, not neither.";
			
			// An exception name that this side's enum does not know, for example one added by a
			// newer peer, is mapped to UNABLE_TO_DESERIALIZE_EXCEPTION instead of failing the
			// whole read.
			try {
				String explainPlanExceptionTypeName = cri.resolveString(dii);
				return new GetExplainPlanResponseInfo(
						GetExplainPlanResponseInfo.ExplainPlanExceptionType
								.valueOf(explainPlanExceptionTypeName)
				);
			} catch (IllegalArgumentException iae) {
				return new GetExplainPlanResponseInfo(
						GetExplainPlanResponseInfo.ExplainPlanExceptionType
								.UNABLE_TO_DESERIALIZE_EXCEPTION
				);
			}
		}
	}

	private ExplainPlan deserializeExplainPlan(DataInputInterface dii,
			ResolverType cri)
			throws IOException {
		// The database type travels as its enum ordinal, so DbMonitoringDatabaseType must list its
		// constants in the same order on both ends.
		int dbTypeOrd = (Integer) cri.resolveNumber(dii);
		ExplainPlan explainPlan
				= new ExplainPlan(DbMonitoringDatabaseType.values()[dbTypeOrd]);
		explainPlan.setSqlId(cri.resolveString(dii));
		explainPlan.setPlanHashValue(cri.resolveString(dii));
		// A value of 0 means no date, which mirrors serialize writing 0L for a null date. A real
		// date at epoch millisecond 0 therefore comes back absent.
		Long dateTime = (Long) cri.resolveNumber(dii);
		if (dateTime != null && dateTime != 0) {
			explainPlan.setPlanDate(new Date(dateTime));
		}
		explainPlan.setSearchedForQuery(cri.resolveString(dii));
		explainPlan.setSqlTextSavedInDb(cri.resolveString(dii));
		explainPlan.setExecutingNodeName(cri.resolveString(dii));
		// -1 marks an absent described object type. Any other value is used as an index into the
		// enum's values().
		int describedObjectTypeOrdinal = dii.readInt();
		if (describedObjectTypeOrdinal != -1) {
			explainPlan.setDescribedObjectType(
					ExplainPlan.DescribedObjectType.values()[describedObjectTypeOrdinal]
			);
		}
		List<ExplainPlanElement> elements;
		// -1 leaves the element list unset, 0 gives an empty list, and anything below -1 is
		// rejected as corrupt.
		int explainPlanElementCount = dii.readInt();
		if (explainPlanElementCount < -1) {
			throw new IOException("Invalid explain plan element count: " + explainPlanElementCount);
		}
		if (explainPlanElementCount != -1) {
			elements = new ArrayList<>();
			explainPlan.setExplainPlanElements(elements);
			for (int i = 0; i < explainPlanElementCount; ++i) {
				ExplainPlanElement explainPlanElement
						= deserializeExplainPlanElement(dii, cri);
				elements.add(explainPlanElement);
			}
		}
		return explainPlan;
	}

	/**
	 * Reads one element and then its subtree recursively. Each of the six numeric fields is
	 * preceded by a presence flag written by emitOptionalNumber, and the casts expect the resolver
	 * to return a Double or Long at the matching positions.
	 */
	private ExplainPlanElement deserializeExplainPlanElement(
			DataInputInterface dii, ResolverType cri) throws IOException {
		ExplainPlanElement explainPlanElement = new ExplainPlanElement();
		if (dii.readBoolean()) {
			explainPlanElement.setBytes((Double) cri.resolveNumber(dii));
		}
		if (dii.readBoolean()) {
			explainPlanElement.setCost((Double) cri.resolveNumber(dii));
		}
		if (dii.readBoolean()) {
			explainPlanElement.setCpuCost((Double) cri.resolveNumber(dii));
		}
		if (dii.readBoolean()) {
			explainPlanElement.setPercentCPUCost((Double) cri.resolveNumber(dii));
		}
		if (dii.readBoolean()) {
			explainPlanElement.setPrimaryKey((Long) cri.resolveNumber(dii));
		}
		if (dii.readBoolean()) {
			explainPlanElement.setCardinality((Long) cri.resolveNumber(dii));
		}
		explainPlanElement.setOperation(cri.resolveString(dii));
		explainPlanElement.setOptimizer(cri.resolveString(dii));
		explainPlanElement.setOptions(cri.resolveString(dii));
		explainPlanElement.setObjectName(cri.resolveString(dii));
		// Reads predicates only at or after predicatesVersion. This is the same version as
		// modelChangedVersion, so on this read path, which already rejects older versions, the
		// condition always holds.
		if (currentVersion.isVersionGreaterOrEqual(predicatesVersion)) {
			explainPlanElement.setAccessPredicates(cri.resolveString(dii));
			explainPlanElement.setFilterPredicates(cri.resolveString(dii));
		}
		// The child count ends the recursion. A leaf carries 0, and its children follow
		// immediately in depth-first order.
		int childCount = (Integer) cri.resolveNumber(dii);
		for (int i=0; i<childCount; ++i) {
			explainPlanElement.addChild(deserializeExplainPlanElement(dii, cri));
		}
		return explainPlanElement;
	}

	@Override
	public void serialize(GetExplainPlanResponseInfo object, DataOutputInterface dai, EmitterType cei)
			throws IOException {

		// The error branch writes flags false, true and then the enum constant name, which the
		// reader resolves with valueOf.
		if (object.isErroneous()) {
			dai.writeBoolean(false);
			dai.writeBoolean(true);
			cei.emitString(dai, object.getExceptionType().name());
		} else {
			// A non-error response must carry a plan with at least one root element, and either
			// violation throws before anything is written for this object.
			if (object.getExplainPlan() == null) {
				throw new IllegalArgumentException(
					"no exception, yet null explain plan -- " +
					"expected either a plan or an exception"
				);
			} else if (CollectionUtils.isEmpty(
					object.getExplainPlan().getExplainPlanRootElements()
			)) {
				throw new IllegalArgumentException(
					"no exception, yet explain plan contains no elements -- " +
					"expected either a plan or an exception"
				);
			}

			dai.writeBoolean(true);
			dai.writeBoolean(false);
			ExplainPlan explainPlan = object.getExplainPlan();
			// Ordinal encoding, paired with values()[dbTypeOrd] on the read side.
			cei.emitNumber(dai, explainPlan.getDbType().ordinal());
			cei.emitString(dai, explainPlan.getSqlId());
			cei.emitString(dai, explainPlan.getPlanHashValue());
			java.util.Date planDate = explainPlan.getPlanDate();
			if (planDate == null) {
				cei.emitNumber(dai, 0L);
			} else {
				cei.emitNumber(dai, planDate.getTime());
			}
			cei.emitString(dai, explainPlan.getSearchedForQuery());
			cei.emitString(dai, explainPlan.getSqlTextSavedInDb());
			cei.emitString(dai, explainPlan.getExecutingNodeName());
			// Writes -1 when the described object type is absent, otherwise its ordinal; the
			// reader uses -1 as its "absent" test.
			if (explainPlan.serializationOnly.getDescribedObjectType() == null) {
				dai.writeInt(-1);
			} else {
				dai.writeInt(
					explainPlan.serializationOnly.getDescribedObjectType().ordinal()
				);
			}
			if (explainPlan.getExplainPlanRootElements() == null) {
				dai.writeInt(-1);
			} else {
				dai.writeInt(explainPlan.getExplainPlanRootElements().size());
				for (ExplainPlanElement explainPlanElement : explainPlan.getExplainPlanRootElements()) {
					serializeExplainPlanElement(explainPlanElement, cei, dai);
				}
			}
		}
	}

	/**
	 * Writes the fields in the same order deserializeExplainPlanElement reads them, then the child
	 * count and each child recursively. The element's children list must be non-null, because its
	 * size is taken directly.
	 */
	private void serializeExplainPlanElement(
			ExplainPlanElement explainPlanElement, EmitterType cei,
			DataOutputInterface dai) throws IOException {
		emitOptionalNumber(cei, dai, explainPlanElement.getBytes());
		emitOptionalNumber(cei, dai, explainPlanElement.getCost());
		emitOptionalNumber(cei, dai, explainPlanElement.getCpuCost());
		emitOptionalNumber(cei, dai, explainPlanElement.getPercentCPUCost());
		emitOptionalNumber(cei, dai, explainPlanElement.getPrimaryKey());
		emitOptionalNumber(cei, dai, explainPlanElement.getCardinality());
		cei.emitString(dai, explainPlanElement.getOperation());
		cei.emitString(dai, explainPlanElement.getOptimizer());
		cei.emitString(dai, explainPlanElement.getOptions());
		cei.emitString(dai, explainPlanElement.getObjectName());
		if (currentVersion.isVersionGreaterOrEqual(predicatesVersion)) {
			String predicates = explainPlanElement.getAccessPredicates();
			// A null predicate is written as an empty string, so it comes back as "" rather than
			// null.
			cei.emitString(dai, (predicates == null) ? "" : predicates);
			predicates = explainPlanElement.getFilterPredicates();
			cei.emitString(dai, (predicates == null) ? "" : predicates);
		}
		List<ExplainPlanElement> children = explainPlanElement.getChildren();
		cei.emitNumber(dai, children.size());
		for (ExplainPlanElement child : children) {
			serializeExplainPlanElement(child, cei, dai);
		}
	}

	/**
	 * Writes false for null, or true followed by the number, which is the pairing that the
	 * readBoolean checks in deserializeExplainPlanElement expect.
	 */
	private void emitOptionalNumber(EmitterType cei,
			DataOutputInterface dai, Number number)
			throws IOException {
		if (number == null) {
			dai.writeBoolean(false);
		} else {
			dai.writeBoolean(true);
			cei.emitNumber(dai, number);
		}
	}

	@Override
	public GetExplainPlanResponseInfoSerializer<EmitterType, ResolverType>
	newInstance(Version withVersion) {
		return new GetExplainPlanResponseInfoSerializer
					<EmitterType, ResolverType>(withVersion);
	}
	
	public static class ExplainPlanOldFormatUnsupported
			extends RuntimeException {

		public ExplainPlanOldFormatUnsupported(String message) {
			super(message);
		}
	}

}
