/*
 * Checks how TypeRegistry maps between java.sql.Types codes, type names and the driver's own type
 * numbers. It also checks the SqlValue objects built from column properties and the errors for
 * types without a mapping.
 */
package peltanex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class TypeRegistryTest {

	@Test
	void mapsJdbcTypesToPeltanexTypesAndBack() throws SQLException {
		assertEquals(4, TypeRegistry.findDescriptor(Types.VARCHAR).dataType);
		assertEquals(31, TypeRegistry.findDescriptor(Types.BIGINT).dataType);
		// ARRAY has no descriptor. Type names match without the SQL_ prefix and in lower case, and
		// unknown names give Types.OTHER.
		assertNull(TypeRegistry.findDescriptor(Types.ARRAY));
		assertEquals(Types.VARCHAR, TypeRegistry.lookupTypeCode("SQL_VARCHAR"));
		assertEquals(Types.INTEGER, TypeRegistry.lookupTypeCode("integer"));
		assertEquals(Types.OTHER, TypeRegistry.lookupTypeCode("SQL_FOO"));

		// a NUMERIC(12,2) column: precision in the radix field, scale in the nullability field
		TypeInfo numeric = TypeRegistry.findDescriptorByProperties(new TypeDescriptor(3, 12, 2, 0));
		assertEquals(Types.NUMERIC, numeric.sqlType);
		SqlValue type = numeric.createType();
		assertEquals(12, type.getPrecision());
		// For this NUMERIC, getColumnSize returns the scale, 2.
		assertEquals(2, type.getColumnSize());
		assertEquals("NUMERIC(12,2)", type.getTypeName());
		// Type 4 with length 40 gives CHAR(40), whose precision is that length.
		SqlValue chars = TypeRegistry.findDescriptorByProperties(new TypeDescriptor(4, 0, 0, 40)).createType();
		assertEquals("CHAR(40)", chars.getTypeName());
		assertEquals(40, chars.getPrecision());
		// Type 31, which BIGINT maps to, has a maximum of 19. Type 10 cannot be created and raises
		// 30036.
		assertEquals(19, SqlValue.create(31, null).getMaximum());
		assertEquals(30036, assertThrows(PeltanexException.class, () -> SqlValue.create(10, null)).getErrorCode());

		assertEquals(1, TypeRegistry.getTypeObject(Types.INTEGER).getTBType());
		// ARRAY is refused with 30037. getTypeOfValue gives 0 for a class it does not know.
		assertEquals(30037, assertThrows(PeltanexException.class, () -> TypeRegistry.getTypeObject(Types.ARRAY)).getErrorCode());
		assertEquals(2, TypeRegistry.getTypeOfValue(new BigDecimal("1.5")));
		assertEquals(11, TypeRegistry.getTypeOfValue(new Timestamp(0)));
		assertEquals(0, TypeRegistry.getTypeOfValue(new Object()));
	}
}
