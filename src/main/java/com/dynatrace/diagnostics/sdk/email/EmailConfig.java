package com.dynatrace.diagnostics.sdk.email;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Configuration Object for E-Mail Alerts
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class EmailConfig extends AbstractEditableConfig {

	private static final Logger logger = Logger.getLogger(EmailConfig.class.getName());

	/**
	 * MEMENTO_TYPE_ID.
	 */
	public static final String MEMENTO_TYPE_ID = "email";

	private static final String SUBJECT_KEY = "subject";
	private static final String PREFIX_KEY = "prefix";
	private static final String FROM_KEY = "from";
	private static final String TO_KEY = "to";
	private static final String CC_KEY = "cc";
	private static final String BCC_KEY = "bcc";
	private static final String HTML_KEY = "html";
	private static final String TEXT_KEY = "text";
	private static final String ATTACHMENT_KEY = "attachment";


	private String subject = "";
	private String subjectPrefix = "";
	/**
	 * Email Address of the Sender
	 */
	private ResolvedEmailAddress from = new ResolvedEmailAddress(null);
	/**
	 * List of Emails/Recipients
	 */
	private List<ResolvedEmailAddress> to = new ArrayList<ResolvedEmailAddress>();
    /**
     * List of Emails (carbon copy)
     */
    private List<ResolvedEmailAddress> cc = new ArrayList<ResolvedEmailAddress>();
    /**
     * List of Emails (blind carbon copy)
     */
    private List<ResolvedEmailAddress> bcc = new ArrayList<ResolvedEmailAddress>();
	/**
	 * Alerttext as HTML
	 */
	private String htmlText;
	/**
	 * Alerttext as Plain Text
	 */
	private String text;
	/**
	 * List of Attachments to the email
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public EmailConfig() {
		super();
	}

	/**
	 * Gets the subject.
	 * @return subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Sets the subject.
	 * @param subject
	 */
	public void setSubject(String subject) {
		// The old value is captured first so listeners receive the real old and new subject.
		String temp =  this.subject;
		this.subject = subject;
		firePropertyChange(SUBJECT_KEY, temp, this.subject);
	}

	/**
	 * Gets the from.
	 * @return from
	 */
	public ResolvedEmailAddress getFrom() {
		return from;
	}
	/**
	 * Sets the from.
	 * @param from
	 */
	public void setFrom(ResolvedEmailAddress from) {
		ResolvedEmailAddress temp = this.from;
		this.from = from;
		firePropertyChange(FROM_KEY, temp, this.from);
	}
	/**
	 * Sets the from.
	 * @param from
	 */
	public void setFrom(String from) {
		setFrom(new ResolvedEmailAddress(from));
	}
	/**
	 *  Gets the list of Emails.
	 * @return to
	 */
	public List<ResolvedEmailAddress> getTo() {
		return to;
	}
	/**
	 * Get the Recipients as a comma delimited list.
	 * @return String comma delimited
	 */
	public String getToAsEmail() {
		return listToEmail(to);
	}
	/**
	 * Adds a to recipient.
	 * @param to
	 */
	public void addTo(ResolvedEmailAddress to) {
		this.to.add(to);
		// Old value is passed as null so the change event always fires, even though the list
		// itself is the same instance.
		firePropertyChange(TO_KEY, null, this.to);
	}
	/**
	 * Sets the to recipient.
	 * @param to
	 */
	public void setTo(List<ResolvedEmailAddress> to) {
		// Copies the given list, so later changes to the caller's list do not reach this config
		// and vice versa.
		this.to = new ArrayList<ResolvedEmailAddress>(to);
		firePropertyChange(TO_KEY, null, this.to);
	}
	/**
	 * Adds a to recipient.
	 * @param to
	 */
	public void addTo(String to){
		addTo(new ResolvedEmailAddress(to));
	}

    /**
     * Gets the list of Ccs.
     *
     * @return cc
     */
    public List<ResolvedEmailAddress> getCc() {
        return cc;
    }

    /**
     * Gets the cc as a comma delimited list.
     *
     * @return String comma delimited
     */
    public String getCcAsEmail() {
        return listToEmail(cc);
    }

    /**
     * Adds a cc recipient.
     *
     * @param cc
     */
    public void addCc(ResolvedEmailAddress cc) {
        this.cc.add(cc);
        firePropertyChange(CC_KEY, null, this.cc);
    }

    /**
     * Sets the cc recipient.
     *
     * @param cc
     */
    public void setCc(List<ResolvedEmailAddress> cc) {
        this.cc = new ArrayList<ResolvedEmailAddress>(cc);
        firePropertyChange(CC_KEY, null, this.cc);
    }

    /**
     * Adds a cc recipient.
     *
     * @param cc
     */
    public void addCc(String cc) {
        addCc(new ResolvedEmailAddress(cc));
    }

    public void setSubjectPrefix(String subjectPrefix) {
        this.subjectPrefix = subjectPrefix;
        // Old value is null, so listeners are notified even when the prefix does not change.
        firePropertyChange(PREFIX_KEY, null, this.subjectPrefix);
    }

	public String getSubjectPrefix() {
	    return subjectPrefix;
	}

    /**
     * Gets the list of Bccs.
     *
     * @return bcc
     */
    public List<ResolvedEmailAddress> getBcc() {
        return bcc;
    }

    /**
     * Gets the bcc as a comma delimited list.
     *
     * @return String comma delimited
     */
    public String getBccAsEmail() {
        return listToEmail(bcc);
    }

    /**
     * Adds a bcc recipient.
     *
     * @param bcc
     */
    public void addBcc(ResolvedEmailAddress bcc) {
        this.bcc.add(bcc);
        firePropertyChange(BCC_KEY, null, this.bcc);
    }

    /**
     * Sets the bcc recipient.
     *
     * @param bcc
     */
    public void setBcc(List<ResolvedEmailAddress> bcc) {
        this.bcc = new ArrayList<ResolvedEmailAddress>(bcc);
        firePropertyChange(BCC_KEY, null, this.bcc);
    }

    /**
     * Adds a bcc recipient.
     *
     * @param bcc
     */
    public void addBcc(String bcc) {
        addBcc(new ResolvedEmailAddress(bcc));
    }

    /**
	 * Gets the text as HTML.
	 * @return text
	 */
	public String getHtmlText() {
		return htmlText;
	}
	/**
	 * Sets the alert text as HTML.
	 * @param text
	 */
	public void setHtmlText(String text) {
		String temp = htmlText;
		this.htmlText = text;
		firePropertyChange(HTML_KEY, temp, this.htmlText);
	}
	/**
	 * Gets the text as plain text.
	 * @return text
	 */
	public String getText() {
		return text;
	}
	/**
	 * Sets the text as plain text.
	 * @param text
	 */
	public void setText(String text) {
		String temp = this.text;
		this.text = text;
		firePropertyChange(TEXT_KEY, temp, this.text);
	}

	public void setAttachment(List<Attachment> attachments) {
		this.attachments = new ArrayList<Attachment>(attachments);
		firePropertyChange(ATTACHMENT_KEY, null, this.attachments);
	}

	void addAttachment(Attachment attachment) {
		// A copy of the list is taken before adding, so listeners see a distinct old value;
		// passing the live list would make old and new identical.
		List<Attachment> oldAttachments = new ArrayList<Attachment>(attachments);
		attachments.add(attachment);
		firePropertyChange(ATTACHMENT_KEY, oldAttachments, this.attachments);
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Restoring adds to the existing to, cc, bcc and attachment lists rather than replacing
		// them, so restoring into a populated config keeps its earlier entries.
		setSubject(memento.getString("subject", getSubject()));

		MementoInterface fromChild = memento.getChild(FROM_KEY);
		if (fromChild != null) {
			// The child type is set before restoring so the cache builds the right kind of object
			// for the address.
			fromChild.setType("resolvedemail");
			setFrom(cache.restoreObjectState(fromChild, getFrom()));
		}
		for (MementoInterface t : memento.getChildren(TO_KEY)) {
			t.setType("resolvedemail");
			// A fresh unresolved, empty address is the template for each recipient, so no restored
			// entry shares state with another.
			addTo(cache.restoreObjectState(t, new ResolvedEmailAddress(ResolvedEmailAddress.Type.Unresolved, "", "", null, "")));
		}

		for (MementoInterface c : memento.getChildren(CC_KEY)) {
			c.setType("resolvedemail");
			addCc(cache.restoreObjectState(c, new ResolvedEmailAddress(ResolvedEmailAddress.Type.Unresolved, "", "", null, "")));
		}

		for (MementoInterface b : memento.getChildren(BCC_KEY)) {
			b.setType("resolvedemail");
			addBcc(cache.restoreObjectState(b, new ResolvedEmailAddress(ResolvedEmailAddress.Type.Unresolved, "", "", null, "")));
		}

		for (MementoInterface t : memento.getChildren(ATTACHMENT_KEY)) {
			// Attachments are restored under their own type, distinct from the address type.
			t.setType("email_attachment");
			addAttachment(cache.restoreObjectState(t, new Attachment()));
		}

		// Each text value falls back to the current value when the memento lacks the key.
		setHtmlText(memento.getString(HTML_KEY, getHtmlText()));
		setText(memento.getString(TEXT_KEY, getText()));
		setSubjectPrefix(memento.getString(PREFIX_KEY, getSubjectPrefix()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString("subject", getSubject());
		// From is written only when set; restoreValidatedState then keeps the current sender if
		// the child is absent.
		if (from != null) {
			cache.addMementoChild(memento, from, FROM_KEY);
		}

		if (to.size() > 0) {
			for (ResolvedEmailAddress e : to) {
				// Each recipient becomes its own child under the same key, and getChildren reads
				// them back in this order.
				memento.addChild(cache.saveObjectState(e, TO_KEY, true));
			}
		}

		if (cc.size() > 0) {
		    for (ResolvedEmailAddress c : cc) {
	            memento.addChild(cache.saveObjectState(c, CC_KEY, true));
		    }
		}

		if (bcc.size() > 0) {
		    for (ResolvedEmailAddress b : bcc) {
	            memento.addChild(cache.saveObjectState(b, BCC_KEY, true));
		    }
		}

		if (attachments.size() > 0) {
			for (Attachment e : attachments) {
				memento.addChild(cache.saveObjectState(e, ATTACHMENT_KEY, true));
			}
		}

		memento.putString("html", getHtmlText());
		memento.putString("text", getText());
		memento.putString("prefix", getSubjectPrefix());
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new EmailConfig();
	}

	/**
	 * Converts a List of ResolvedEmailAddress to String delimited by comma
	 * @param recipients
	 * @return a comma delimited list of Emails
	 */
	public static String listToEmail(List<ResolvedEmailAddress> recipients) {
		// The separator must stay a single character, because the trailing strip below compares
		// only its first char.
		final String joinChar = ",";
		StringBuilder builder = new StringBuilder();
		for (ResolvedEmailAddress e : recipients) {
		    // Recipients without an address are skipped with a warning rather than producing an
		    // empty entry, e.g. "a@x", "", "b@y" gives "a@x,b@y".
		    if (e.email == null || e.email.length() == 0) {
                logger.warning("Trying to use email recipient without email address: "
                               + e.id + ", cannot send email to this recipient.");
		    } else {
		        builder.append(e.email).append(joinChar);
		    }
		}

		// strip trailing separators
		while (builder.length() > 0 && joinChar.charAt(0) == builder.charAt(builder.length() - 1)) {
			builder.setLength(builder.length() - 1);
		}

		return builder.toString();
	}

	public void addExternalAttachment(File file) throws IOException {
		addAttachment(new Attachment(file, false));
	}

	public void addEmbeddedAttachment(File file) throws IOException{
		addAttachment(new Attachment(file, true));
	}

	public List<File> getExternalAndEmbeddedAttachments(File baseDir) {
		// NOT_SPECIFIED falls through to the default branch and returns every attachment, embedded
		// or not.
		return collectAttachments(Attachment.Type.NOT_SPECIFIED, baseDir);
	}

	public List<File> getExternalAttachments(File baseDir) {
		return collectAttachments(Attachment.Type.EXTERNAL, baseDir);
	}

	public List<File> getEmbeddedAttachments(File baseDir) {
		return collectAttachments(Attachment.Type.EMBEDDED, baseDir);
	}

	private List<File> collectAttachments(Attachment.Type type, File baseDir) {
		List<File> targetList = new ArrayList<File>();
		for (Attachment attachment : attachments) {
			// Attachments keep their stored order within each result list.
			switch (type) {
				case EMBEDDED:
					if (attachment.isEmbeddedIntoHtml()) {
						targetList.add(attachment.getAsFile(baseDir));
					}
					break;
				case EXTERNAL:
					if (!attachment.isEmbeddedIntoHtml()) {
						targetList.add(attachment.getAsFile(baseDir));
					}
					break;
				default:
					targetList.add(attachment.getAsFile(baseDir));
			}
		}
		return targetList;
	}

	public boolean hasAttachments() {
		return !CollectionUtils.isEmpty(attachments);
	}

	public void clearAttachments() {
		// Clearing fires no property change, unlike the other attachment mutators.
		this.attachments.clear();
	}

}
