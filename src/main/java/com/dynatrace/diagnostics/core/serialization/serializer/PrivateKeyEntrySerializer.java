/*
 * Writes a private key entry as its alias, the key's encoded bytes with an int length prefix, and
 * the certificate chain as an int count followed by each certificate's encoded bytes, each with
 * its own length prefix. Deserialize reads the same layout and rebuilds the key as a PKCS#8 spec
 * through SecurityProvider's key factory. It rebuilds each certificate through the certificate
 * factory and wraps the checked security exceptions in IOException, so callers deal with a single
 * failure type.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.keystore.obj.DynaTracePrivateKeyEntry;
import com.dynatrace.diagnostics.keystore.security.SecurityProvider;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class PrivateKeyEntrySerializer<EmitterType extends CommonEmitterInterface, 
					ResolverType extends CommonResolverInterface> extends DefaultSerializer<DynaTracePrivateKeyEntry, EmitterType, ResolverType> {

	public PrivateKeyEntrySerializer(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public DynaTracePrivateKeyEntry deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		String alias = resolver.resolveString(input);
		
		// A negative prefix is rejected here with an IOException instead of reaching the array
		// allocation.
		int length = readLength(input);
		byte[] key = new byte[length];
		input.read(key);

		try {
			// The bytes are treated as a PKCS#8 encoding, so the writer's getEncoded output must
			// be in that form for the factory to accept it.
			PrivateKey pKey = SecurityProvider.getKeyFactory().generatePrivate(new PKCS8EncodedKeySpec(key));
			int count = readLength(input);
			List<Certificate> chain = new ArrayList<Certificate>();

			for (int i = 0; i < count; i++) {
				length = readLength(input);
				byte[] data = new byte[length];
				input.read(data);
				// Each certificate is parsed from its own byte array, so its length prefix alone
				// bounds what the factory sees.
				chain.add(SecurityProvider.getCertificateFactory().generateCertificate(new ByteArrayInputStream(data)));
			}

			return new DynaTracePrivateKeyEntry(alias, pKey, chain.toArray(new Certificate[chain.size()]));
		} catch (InvalidKeySpecException e) {
			throw new IOException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		} catch (CertificateException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Shared guard for every length and count field: any negative value fails with that value in
	 * the message. Zero is allowed and gives an empty array or chain.
	 */
	private static int readLength(DataInputInterface in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		return length;
	}

	@Override
	public void serialize(DynaTracePrivateKeyEntry pke, DataOutputInterface output, EmitterType emitter) throws IOException {
		emitter.emitString(output, pke.getAlias());

		byte[] encPk = pke.getKey().getEncoded();
		output.writeInt(encPk.length);
		output.write(encPk);

		// The count is written before any certificate so the reader knows how many length-prefixed
		// blocks to take.
		int count = pke.getCertChain().length;
		output.writeInt(count);
		
		Certificate[] chain = pke.getCertChain();
		try {
			for(int i = 0; i < count; i++) {
				output.writeInt(chain[i].getEncoded().length);
				output.write(chain[i].getEncoded());
			}	
		} catch (CertificateEncodingException e) {
			throw new IOException(e);
		}
	}

	@Override
	public AbstractSerializer<DynaTracePrivateKeyEntry, DynaTracePrivateKeyEntry, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version loadVersion) {
		return new PrivateKeyEntrySerializer<EmitterType, ResolverType>(loadVersion);
	}

}
