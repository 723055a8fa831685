/*
 * Writes a DynaTraceCertificateEntry as its identifier string, an int byte count and the
 * certificate's encoded bytes. deserialize reads the same three parts in that order and rebuilds
 * the X509Certificate through the factory obtained from SecurityProvider. Encoding and parsing
 * failures (CertificateEncodingException, CertificateException) are rethrown as IOException, so
 * callers handle the one exception type the serializer interface declares.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.keystore.obj.DynaTraceCertificateEntry;
import com.dynatrace.diagnostics.keystore.security.SecurityProvider;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateEntrySerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultSerializer<DynaTraceCertificateEntry, EmitterType, ResolverType> {

	public CertificateEntrySerializer(Version theVersion) {
		super(theVersion);
	}

	@Override
	public DynaTraceCertificateEntry deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		String identifier = cri.resolveString(in);

		// A negative length is rejected before any byte is read; zero gives an empty array that is
		// still handed to the certificate factory.
		int certLength = in.readInt();
		if (certLength < 0) {
			throw new IOException("Invalid certificate length: " + certLength);
		}
		// Bytes are copied one at a time into a growable buffer, so memory grows with the bytes
		// actually read instead of being allocated from the declared length in one step.
		ByteArrayOutputStream certStream = new ByteArrayOutputStream();
		for (int i = 0; i < certLength; i++) {
			certStream.write(in.readByte());
		}
		byte[] certBytes = certStream.toByteArray();

		try {

			CertificateFactory certFactory = SecurityProvider.getCertificateFactory();
			ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
			// The cast assumes the factory yields an X509Certificate; any other certificate type
			// would raise a ClassCastException, which the catch below does not wrap.
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);

			return new DynaTraceCertificateEntry(identifier, cert);
		} catch (CertificateException e) {
			throw new IOException(e);
		}
	}
	@Override
	public void serialize(DynaTraceCertificateEntry cre, DataOutputInterface out, EmitterType cei) throws IOException {
		cei.emitString(out, cre.getIdentifier());
		try {
			// The length prefix is the size of the encoded form, which is exactly the number of
			// bytes deserialize loops over.
			byte[] bytes = cre.getCert().getEncoded();
			out.writeInt(bytes.length);
			out.write(bytes);
		} catch (CertificateEncodingException e) {
			throw new IOException(e);
		}
	}
	@Override
	public AbstractSerializer<DynaTraceCertificateEntry, DynaTraceCertificateEntry, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version theVersion) {
		return new CertificateEntrySerializer<EmitterType, ResolverType>(theVersion);
	}
}
