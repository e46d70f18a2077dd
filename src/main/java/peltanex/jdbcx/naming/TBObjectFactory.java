package peltanex.jdbcx.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import peltanex.AbstractDataSource;

/**
 * The object factory that AbstractDataSource.getReference names: rebuilds a DataSource or
 * ConnectionPoolDataSource from its Reference, as a naming service does when the bound data source
 * is looked up.
 */
public final class TBObjectFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		if (!(obj instanceof Reference))
			return null;
		Reference ref = (Reference) obj;
		Class<?> type = Class.forName(ref.getClassName());
		if (!AbstractDataSource.class.isAssignableFrom(type))
			return null;
		AbstractDataSource source = (AbstractDataSource) type.getDeclaredConstructor().newInstance();
		source.setReference(ref);
		return source;
	}
}
