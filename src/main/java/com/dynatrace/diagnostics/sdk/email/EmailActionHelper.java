/*
 * Builds and reads the configuration of the email notification action: the plugin role, a plugin
 * type with five editable string properties (from, to, cc, bcc, prefix), and rule actions whose
 * property instances come from that type. The to, cc and bcc values are lists separated by commas
 * or semicolons that mix plain addresses with user[...] and group[...] tokens. split turns such a
 * list into ResolvedEmailAddress objects, and generateRecipientsStringWithTokens writes them back
 * as text. convert maps a rule action onto an EmailConfig, upgradeLegacyAction moves an action of
 * the legacy type onto a fresh one, and the validation methods match addresses against
 * EMAIL_PATTERN and check whether recipient properties are empty. All members are static and share
 * only constants.
 */
package com.dynatrace.diagnostics.sdk.email;

import com.dynatrace.diagnostics.global.PluginPropertyConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.sdk.types.StringType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailActionHelper {
	/** Recipients in a list are separated by a comma or a semicolon. */
	private static final String RECIPIENT_SEPARATOR_REGEX = "[,;]";
	/**
	 * A recipient written as user[id] names a user and one written as group[name] names a group;
	 * the extract methods strip these prefixes and the one-character suffix.
	 */
	private static final String USER_TOKEN_PREFIX = "user[";
	private static final String GROUP_TOKEN_PREFIX = "group[";
	private static final String TOKEN_SUFFIX = "]";

	// possible characters of the local part of an email address
	private static final String LOCAL_ATOM_CHAR_CLASS = "[A-Za-z0-9&'\\*\\+\\-/=\\?\\^_\\{\\|\\}~\"]";
	/**
	 * The dotted class adds '.', space and backslash, and it is only used between a first and a
	 * last atom character, so '.' is never the first or last character of the local part; the
	 * local part is one character or 2 to 64 (1 + up to 62 + 1).
	 */
	private static final String LOCAL_DOTTED_ATOM_CHAR_CLASS = "[A-Za-z0-9&.'\\*\\+\\-/=\\?\\^_\\{\\|\\}~ \"\\\\]";

	// possible characters of the domain part of an email address
	private static final String DOMAIN_ATOM_CHAR_CLASS = "[A-Za-z0-9&'\\*\\+\\-/=\\?\\^_\\{\\|\\}~\\[\\]]";
	/**
	 * The domain part is built the same way: one character or 2 to 256, with '.' never first or
	 * last, and square brackets allowed in any position.
	 */
	private static final String DOMAIN_DOTTED_ATOM_CHAR_CLASS = "[A-Za-z0-9&.'\\*\\+\\-/=\\?\\^_\\{\\|\\}~\\[\\]]";

	// local part of an email address
	private static final String LOCAL_PART_REGEX = "(" + LOCAL_ATOM_CHAR_CLASS + "{1}" + LOCAL_DOTTED_ATOM_CHAR_CLASS + "{0,62}" +
			LOCAL_ATOM_CHAR_CLASS + "{1}|" + LOCAL_ATOM_CHAR_CLASS + "{1})";

	// domain part of an email address
	private static final String DOMAIN_PART_REGEX = "(" + DOMAIN_ATOM_CHAR_CLASS + "{1}" + DOMAIN_DOTTED_ATOM_CHAR_CLASS + "{0,254}" +
			DOMAIN_ATOM_CHAR_CLASS + "{1}|" + DOMAIN_ATOM_CHAR_CLASS + "{1})";

	/**
	 * Email address validation pattern
	 */
	public static final Pattern EMAIL_PATTERN = Pattern.compile("^" + LOCAL_PART_REGEX + "@" + DOMAIN_PART_REGEX + "\\z",
			Pattern.CASE_INSENSITIVE);

	/**
	 * KEY is the name and key of both the plugin type and the rule action; isEmailActionConfig,
	 * convert and emailActionHasValidRecipients recognise an email action by KEY alone.
	 */
	public interface EmailNotificationConstants {
		String KEY = "com.dynatrace.diagnostics.plugins.EmailNotification";
		String ROLE_KEY = "com.dynatrace.diagnostics.plugins.EmailNotificationAction";
		String TYPE = "Email Notification";
		String PROPERTY_TO = "to";
		String PROPERTY_CC = "cc";
		String PROPERTY_BCC = "bcc";
		String PROPERTY_PREFIX = "prefix";

		String SERVER_INCIDENT_EMAIL_USERGROUP = "Incident Email Group";
		String SERVER_INCIDENT_NOTIFICATION_USERGROUP_DESCRIPTION = "This group of users receives email notifications in case of severe self-monitoring incidents. (eg. connection to sud unexpectedly lost,...)";
	}

	/**
	 * isLegacyEmailAction needs both values to match before an action is treated as legacy.
	 */
	public interface LegacyEmailNotificationConstants {
		String TYPE = "Email Notification Plug-In";
		String SOURCE_BUNDLE_NAME = "com.dynatrace.diagnostics.samples.EmailNotification";
	}

	/**
	 * Only static helpers, so instances are not allowed.
	 */
	private EmailActionHelper() {}

	/**
	 * ROLE_KEY is also set as the role key in createEmailRuleActionConfig, which ties actions to
	 * this role.
	 */
	public static PluginRole createEmailNotificationPluginRole() {
		PluginRole pluginRole = new PluginRole();

		pluginRole.setKey(EmailNotificationConstants.ROLE_KEY);
		pluginRole.setName(EmailNotificationConstants.TYPE);

		return pluginRole;
	}

	/**
	 * Each property starts with an empty value and default and is editable; the display order
	 * numbers 0 to 4 fix the order in which the properties are shown.
	 */
	public static PluginTypeConfig createEmailNotificationPluginConfig() {
		// Define all the properties that are needed to send an e-mail notification
		PluginTypeConfig pluginTypeCfg = new PluginTypeConfig();

		pluginTypeCfg.setName(EmailNotificationConstants.KEY);
		pluginTypeCfg.setKey(EmailNotificationConstants.KEY);
		pluginTypeCfg.setDisplayname(EmailNotificationConstants.TYPE);
		pluginTypeCfg.setDescription("Sends an email notification describing current incident state");

		// The "from" key is a literal rather than a constant, and convert reads it by the same
		// literal, so both must change together.
		PluginPropertyTypeConfig fromTypeConfig = new PluginPropertyTypeConfig("from", new StringType());
		fromTypeConfig.setValue("");
		fromTypeConfig.setDefaultValue("");
		fromTypeConfig.setDescription("The email address used as 'from' address. If left empty, the system default will be used.");
		fromTypeConfig.setLabel("From");
		fromTypeConfig.setDisplayOrderNumber(0);
		fromTypeConfig.setInputState(PluginPropertyTypeConfig.InputStateType.edit);
		pluginTypeCfg.addPluginPropertyConfig(fromTypeConfig);

		PluginPropertyTypeConfig toTypeConfig = new PluginPropertyTypeConfig(EmailNotificationConstants.PROPERTY_TO, new StringType());
		toTypeConfig.setValue("");
		toTypeConfig.setDefaultValue("");
		toTypeConfig.setDescription("The email address of the receiver.");
		toTypeConfig.setLabel("To");
		toTypeConfig.setDisplayOrderNumber(1);
		toTypeConfig.setInputState(PluginPropertyTypeConfig.InputStateType.edit);
		pluginTypeCfg.addPluginPropertyConfig(toTypeConfig);


		PluginPropertyTypeConfig ccTypeConfig = new PluginPropertyTypeConfig(EmailNotificationConstants.PROPERTY_CC, new StringType());
		ccTypeConfig.setValue("");
		ccTypeConfig.setDefaultValue("");
		ccTypeConfig.setDescription("'cc' email address (optional)");
		ccTypeConfig.setLabel("CC");
		ccTypeConfig.setDisplayOrderNumber(2);
		ccTypeConfig.setInputState(PluginPropertyTypeConfig.InputStateType.edit);
		pluginTypeCfg.addPluginPropertyConfig(ccTypeConfig);


		PluginPropertyTypeConfig bccTypeConfig = new PluginPropertyTypeConfig(EmailNotificationConstants.PROPERTY_BCC, new StringType());
		bccTypeConfig.setValue("");
		bccTypeConfig.setDefaultValue("");
		bccTypeConfig.setDescription("'bcc' email address (optional)");
		bccTypeConfig.setLabel("BCC");
		bccTypeConfig.setDisplayOrderNumber(3);
		bccTypeConfig.setInputState(PluginPropertyTypeConfig.InputStateType.edit);
		pluginTypeCfg.addPluginPropertyConfig(bccTypeConfig);

		PluginPropertyTypeConfig prefixTypeConfig = new PluginPropertyTypeConfig(EmailNotificationConstants.PROPERTY_PREFIX, new StringType());
		prefixTypeConfig.setValue("");
		prefixTypeConfig.setDefaultValue("");
		prefixTypeConfig.setDescription("email subject prefix (optional)");
		prefixTypeConfig.setLabel("Subject Prefix");
		prefixTypeConfig.setDisplayOrderNumber(4);
		prefixTypeConfig.setInputState(PluginPropertyTypeConfig.InputStateType.edit);
		pluginTypeCfg.addPluginPropertyConfig(prefixTypeConfig);

		return pluginTypeCfg;
	}

	/**
	 * A new type config is built on each call, and the action gets one property instance per
	 * property of that config via createInstance.
	 */
	public static RuleActionConfig createEmailRuleActionConfig() {
		RuleActionConfig emailRuleAction = new RuleActionConfig();
		emailRuleAction.setName(EmailNotificationConstants.KEY);
		emailRuleAction.setKey(EmailNotificationConstants.KEY);
		emailRuleAction.setRoleKey(EmailNotificationConstants.ROLE_KEY);
		emailRuleAction.setType(EmailNotificationConstants.TYPE);
		emailRuleAction.setDisplayType(EmailNotificationConstants.TYPE);
		emailRuleAction.setRoleType(1);

		for (PluginPropertyTypeConfig typeConfig : createEmailNotificationPluginConfig().getPluginPropertyConfigs()) {
			emailRuleAction.addPluginPropertyConfig(typeConfig.createInstance());
		}

		return emailRuleAction;
	}

	/**
	 * Returns null when the key is not KEY; a null action throws NullPointerException. A property
	 * missing from the action leaves the matching EmailConfig field unset; from and prefix are
	 * taken as is, while to, cc and bcc go through split.
	 */
	public static EmailConfig convert(RuleActionConfig action) {
		if (EmailNotificationConstants.KEY.equals(action.getKey())) {
			EmailConfig result = new EmailConfig();

			// from is a single fixed email address
			PluginPropertyInstanceConfig from = action.getPluginPropertyConfig("from");
			if (from != null) {
				result.setFrom(from.getValue());
			}
			// to, bcc and cc can contain multiple e-mail addresses and groups and users
			// these are available in unresolved format here
			PluginPropertyInstanceConfig to = action.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_TO);
			if (to != null) {
				result.setTo(EmailActionHelper.split(to.getValue()));
			}

			PluginPropertyInstanceConfig bcc = action.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_BCC);
			if (bcc != null) {
				result.setBcc(EmailActionHelper.split(bcc.getValue()));
			}
			PluginPropertyInstanceConfig cc = action.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_CC);
			if (cc != null) {
				result.setCc(EmailActionHelper.split(cc.getValue()));
			}

			// subjectPrefix is a single fixed string
			PluginPropertyInstanceConfig prefix = action.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_PREFIX);
			if (prefix != null) {
				result.setSubjectPrefix(prefix.getValue());
			}
			return result;
		}
		return null;
	}

	/**
	 * Matches on the key only; a null action throws NullPointerException.
	 */
	public static boolean isEmailActionConfig(RuleActionConfig action) {
		return EmailNotificationConstants.KEY.equals(action.getKey());
	}

	/**
	 * Null or blank input gives an empty list, never null. Parts are trimmed and collected in a
	 * HashSet, so duplicates collapse and the result order does not follow the input order.
	 */
	public static List<ResolvedEmailAddress> split(String recipients) {
		List<ResolvedEmailAddress> result = new ArrayList<>();

		if ((recipients == null) || recipients.trim().isEmpty()) {
			return result;
		}

		Set<String> recipientSet = new HashSet<>();
		String[] splitted = recipients.trim().split(RECIPIENT_SEPARATOR_REGEX);
		for (String part : splitted) {
			recipientSet.add(part.trim());
		}

		// Reached when the text holds only separators, e.g. ";,": String.split drops trailing
		// empty strings and returns an empty array.
		if (recipientSet.isEmpty()) {
			return result;
		}

		for (String recipient : recipientSet) {
			// create group and type address accordingly
			if (isUserGroupToken(recipient)) {
				String group = extractUserGroupFromToken(recipient);
				result.add(new ResolvedEmailAddress(ResolvedEmailAddress.Type.Group, group, group, null, recipient));
			} else if (isUserToken(recipient)) {
				result.add(createUserAddress(extractUserFromToken(recipient), recipient));
			} else {
				result.add(new ResolvedEmailAddress(recipient));
			}
		}

		return result;
	}

	/**
	 * Keeps the bare user id apart from the text as entered, so the token form stays available
	 * through entered.
	 */
	private static ResolvedEmailAddress createUserAddress(String userId, String entered) {
		return new ResolvedEmailAddress(ResolvedEmailAddress.Type.User, userId, userId, null, entered);
	}

	/**
	 * With no user id list, only user[...] tokens become user entries.
	 */
	public static ResolvedEmailAddress getResolvedMailAddress(String entry) {
		return getResolvedMailAddress(entry, null);
	}

	/**
	 * Null or blank input returns null. In the token form, entered is set to the bare id, unlike
	 * split, which keeps the token text. Otherwise an exact, case-sensitive match against userIds
	 * makes a user entry, and anything else becomes a plain address.
	 */
	public static ResolvedEmailAddress getResolvedMailAddress(String entry, Collection<String> userIds) {
		if ((entry == null) || entry.trim().isEmpty()) {
			return null;
		}

		if (isUserToken(entry)) {
			String userId = extractUserFromToken(entry);
			return createUserAddress(userId, userId);
		}

		if (userIds == null) {
			return new ResolvedEmailAddress(entry);
		}

		for (String userId : userIds) {
			if (entry.equals(userId)) {
				return createUserAddress(userId, userId);
			}
		}

		return new ResolvedEmailAddress(entry);
	}

	// all elements have to be valid, otherwise null is returned
	public static List<ResolvedEmailAddress> splitIfValid(String recipients) {
		// Blank input gives null rather than an empty list. Only entries of type Email are matched
		// against the pattern; user and group tokens are accepted without a check. The entered
		// text was already trimmed by split.
		if ((recipients == null) || recipients.trim().isEmpty()) {
			return null;
		}

		List<ResolvedEmailAddress> resolvedAddresses = split(recipients);
		if (resolvedAddresses.isEmpty()) {
			return null;
		}

		for (ResolvedEmailAddress address : resolvedAddresses) {
			if (address.type == ResolvedEmailAddress.Type.Email && !isValidEmailAddress(address.entered)) {
				return null;
			}
		}

		return resolvedAddresses;
	}

	public static String generateRecipientsStringWithTokens(List<ResolvedEmailAddress> resolved)
	{
		StringBuilder sb = new StringBuilder();

		for (ResolvedEmailAddress address : resolved) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			switch (address.type) {
			case Email:
				sb.append(address.id);
				break;
			case Unresolved:
				sb.append(address.id);
				break;
			case User:
				sb.append(createUserToken(address.id));
				break;
			case Group:
				sb.append(createUserGroupToken(address.id));
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Expects text that passed isUserToken; e.g. "user[abc]" (length 9) gives substring(5, 8) =
	 * "abc", and "user[]" gives "". Shorter text throws StringIndexOutOfBoundsException.
	 */
	public static String extractUserFromToken(String token)
	{
		return token.substring(USER_TOKEN_PREFIX.length(), token.length() - 1);
	}

	/**
	 * Same rule with a six-character prefix: "group[ops]" (length 10) gives substring(6, 9) =
	 * "ops".
	 */
	public static String extractUserGroupFromToken(String token)
	{
		return token.substring(GROUP_TOKEN_PREFIX.length(), token.length() - 1);
	}

	/**
	 * Case-sensitive and not trimmed, so " user[x]" is not a token; split trims parts before this
	 * check.
	 */
	public static boolean isUserToken(String text)
	{
		return text.startsWith(USER_TOKEN_PREFIX) && text.endsWith(TOKEN_SUFFIX);
	}

	public static boolean isUserGroupToken(String text)
	{
		return text.startsWith(GROUP_TOKEN_PREFIX) && text.endsWith(TOKEN_SUFFIX);
	}

	/**
	 * The name is not escaped; a comma or semicolon in it would split the token when the list is
	 * parsed again.
	 */
	public static String createUserGroupToken(String group)
	{
		return GROUP_TOKEN_PREFIX + group + TOKEN_SUFFIX;
	}

	public static String createUserToken(String user)
	{
		return USER_TOKEN_PREFIX + user + TOKEN_SUFFIX;
	}

	/**
	 * A null config throws NullPointerException.
	 */
	public static boolean isLegacyEmailAction(RuleActionConfig config) {
		// both values have to contain the correct type and sourcebundle name to be qualified as an old email action
		return LegacyEmailNotificationConstants.TYPE.equals(config.getType()) && LegacyEmailNotificationConstants.SOURCE_BUNDLE_NAME.equals(config.getSourceBundleName());
	}

	/**
	 * An action that is not legacy is returned as the same object. For a legacy action, raise
	 * point, smart alert and severity carry over. Each property whose value is not empty is copied
	 * by key through saveState and restoreState; empty values keep the new empty defaults, and
	 * keys the new action lacks are dropped.
	 */
	public static RuleActionConfig upgradeLegacyAction(RuleActionConfig legacyAction) {
		if (!EmailActionHelper.isLegacyEmailAction(legacyAction)) {
			return legacyAction;
		}
		Collection<PluginPropertyInstanceConfig> configs = legacyAction.getPluginPropertyConfigs();
		// only non-empty legacy properties that are known to the new email action are copied
		RuleActionConfig result = EmailActionHelper.createEmailRuleActionConfig();
		result.setRaisePoint(legacyAction.getRaisePoint());
		result.setSmartAlert(legacyAction.isSmartAlert());
		result.setSeverity(legacyAction.getSeverity());

		for (PluginPropertyInstanceConfig config : configs) {
			if ((config.getValue() == null) || config.getValue().isEmpty()) {
				continue;
			}

			PluginPropertyInstanceConfig copyTo = result.getPluginPropertyConfig(config.getKey());
			if (copyTo == null) {
				continue;
			}

			copyTo.restoreState(config.saveState());
		}

		return result;
	}

	//Returns all the e-mail addresses in one String, separated by semicolons
	public static String getEmailsAsString(Iterable<ResolvedEmailAddress> addresses) {
		// Joins the entered texts, so tokens appear as typed; the separator is set only after the
		// first element, so none comes first, and an empty input gives "".
		StringBuilder sb = new StringBuilder();
		String separator = "";
		for (ResolvedEmailAddress address : addresses) {
			sb.append(separator);
			sb.append(address.entered);
			separator = ";";
		}

		return sb.toString();
	}

	/**
	 * Checks if a character sequence is a valid email address according to {@link #EMAIL_PATTERN}.
	 *
	 * @param emailAddress - to check
	 * @return true if the address matches, false otherwise or if it is null
	 */
	public static boolean isValidEmailAddress(final CharSequence emailAddress) {
		if (emailAddress == null) {
			return false;
		}
		Matcher matcher = EMAIL_PATTERN.matcher(emailAddress);
		return matcher.matches();
	}

	public static boolean isValidEmailAddress(String address) {
		if (address == null || address.trim().length() == 0) {
			return false;
		}
		return EMAIL_PATTERN.matcher(address.trim()).matches();
	}

	/**
	 * True only for a non-null config with KEY whose recipients pass areRecipientsValid.
	 */
	public static boolean emailActionHasValidRecipients(final PluginTypeConfig config) {
		if (config == null) {
			return false;
		} else if (EmailNotificationConstants.KEY.equals(config.getKey())) {
			return areRecipientsValid(config.getPluginPropertyConfigs());
		}
		return false;
	}

	private static boolean areRecipientsValid(final Collection<? extends PluginPropertyConfig> configs) {
		boolean result = true;
		boolean isEmpty = true;
		String value = null;

		for (PluginPropertyConfig config : configs) {
			if (config instanceof PluginPropertyInstanceConfig) {
				value = ((PluginPropertyInstanceConfig) config).getValue();
			} else if (config instanceof PluginPropertyTypeConfig) {
				value = ((PluginPropertyTypeConfig) config).getStringValue();
			}
			if (isRecipientProperty(config) && value != null) {
				for (String part : value.split(RECIPIENT_SEPARATOR_REGEX)) {
					String str = part.trim();
					if (!"".equals(str) && !isUserGroupToken(str) && !isUserToken(str)) {
						result &= isValidEmailAddress(str);
					}
					isEmpty &= "".equals(str);
				}
			}
		}
		// every configured recipient must be valid and there must be at least one to be seen as valid
		return result && !isEmpty;
	}

	/**
	 * A null config or one that is not an email action gives false, so it is never reported as
	 * lacking receivers.
	 */
	public static boolean noReceiverSpecified(RuleActionConfig config) {
		if (config == null) {
			return false;
		} else if (isEmailActionConfig(config)) {
			return areRecipientsEmpty(config.getPluginPropertyConfigs());
		}
		return false;
	}

	/**
	 * Only the exact empty string counts as empty here, so a value of spaces only or null counts
	 * as specified; with no recipient properties at all, the result is true.
	 */
	private static boolean areRecipientsEmpty(Collection<? extends PluginPropertyConfig> configs) {
		boolean isEmpty = true;
		String value = null;

		for (PluginPropertyConfig config : configs) {
			if (config instanceof PluginPropertyInstanceConfig) {
				value = ((PluginPropertyInstanceConfig) config).getValue();
			} else if (config instanceof PluginPropertyTypeConfig) {
				value = ((PluginPropertyTypeConfig) config).getStringValue();
			}
			if (isRecipientProperty(config)) {
				isEmpty &= "".equals(value);
			}
		}
		return isEmpty;
	}

	/**
	 * The "from" property is not a recipient and is left out of both the empty check and the
	 * validity check.
	 */
	private static boolean isRecipientProperty(PluginPropertyConfig config) {
		return EmailNotificationConstants.PROPERTY_TO.equals(config.getKey()) ||
				EmailNotificationConstants.PROPERTY_CC.equals(config.getKey()) ||
				EmailNotificationConstants.PROPERTY_BCC.equals(config.getKey());
	}

}
