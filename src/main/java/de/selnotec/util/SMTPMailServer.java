/*
 * Holds one mail server configuration as public fields and writes and reads it in a fixed order
 * through Externalizable. SMTPMailSender copies every field except mailactive into its
 * constructor. Deserialisation creates the object through the implicit public no-argument
 * constructor and then calls readExternal, so both methods must keep the same field order.
 */
package de.selnotec.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SMTPMailServer implements Externalizable
{
	public boolean mailactive;
	public boolean mailauth;
	public String mailhost;
	public String port;
	public String securityMethod;
	public String from;
	public String replyto;
	public String mailuser;
	public String mailpass;
	public String signature;
	public String authenticationType;
	
	public String entraClientId;
	public String entraClientSecret;
	public String entraTenantId;
	
	public boolean dispositionNotification;

	/**
	 * The order is two booleans, nine strings, the notification flag, then the three Entra
	 * strings. Data written in any other order or with another field count is misread, so new
	 * fields belong at the end of both methods.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		mailactive = in.readBoolean();
		mailauth = in.readBoolean();
		mailhost = (String)in.readObject();
		port = (String)in.readObject();
		securityMethod = (String)in.readObject();
		from = (String)in.readObject();
		replyto = (String)in.readObject();
		mailuser = (String)in.readObject();
		mailpass = (String)in.readObject();
		signature = (String)in.readObject();
		authenticationType = (String)in.readObject();
		dispositionNotification = in.readBoolean();
		entraClientId = (String)in.readObject();
		entraClientSecret = (String)in.readObject();
		entraTenantId = (String)in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeBoolean(mailactive);
		out.writeBoolean(mailauth);
		out.writeObject(mailhost);
		out.writeObject(port);
		out.writeObject(securityMethod);
		out.writeObject(from);
		out.writeObject(replyto);
		out.writeObject(mailuser);
		out.writeObject(mailpass);
		out.writeObject(signature);
		out.writeObject(authenticationType);
		out.writeBoolean(dispositionNotification);
		out.writeObject(entraClientId);
		out.writeObject(entraClientSecret);
		out.writeObject(entraTenantId);
	}
}
