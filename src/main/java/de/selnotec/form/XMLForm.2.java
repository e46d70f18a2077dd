package de.selnotec.form;

import de.selnotec.util.StringUtilities;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;

//----------------------------------------------------------------------------
/**
 *  This class represents a XML form.
 */
//----------------------------------------------------------------------------

public class XMLForm
                extends Form
                implements XMLTags, Serializable
{

  //--------------------------------------------------------------------------
  /*-----------------------------------------------------------------------*
   * Protected methods
   *-----------------------------------------------------------------------*/

  protected static void writeDynamicTextElementAttributes (
      PrintWriter writer,
      DynamicTextElement dyn )
  {
    // Shared text attributes come first, so every dynamic element carries them ahead of its name,
    // value type and format.
    writeTextElementAttributes( writer, dyn );
    if( dyn.getName() != null )
    {
      writer.print(" ");
      write(writer,"name");
      writer.print("=\"");
      writer.print( dyn.getName() );
      writer.print("\"");
    }
    // Each known value type is written as its upper-case name; any other type writes no valuetype
    // attribute at all.
    switch( dyn.getValueType() )
    {
      case BYTETYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("BYTE");
      writer.print("\"");
      break;
      case DOUBLETYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("DOUBLE");
      writer.print("\"");
      break;
      case FLOATTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("FLOAT");
      writer.print("\"");
      break;
      case INTEGERTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("INTEGER");
      writer.print("\"");
      break;
      case LONGTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("LONG");
      writer.print("\"");
      break;
      case SHORTTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("SHORT");
      writer.print("\"");
      break;
      case DECIMALTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("DECIMAL");
      writer.print("\"");
      break;
      case STRINGTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("STRING");
      writer.print("\"");
      break;
      case DATETYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("DATE");
      writer.print("\"");
      break;
      case BOOLEANTYPE:
      writer.print(" ");
      write(writer,"valuetype");
      writer.print("=\"");
      writer.print("BOOLEAN");
      writer.print("\"");
      break;
      default:
      break;
    }
    // the value format depends on whether the value is a number or a date
    switch( dyn.getValueType() )
    {
      case BYTETYPE:
      case DOUBLETYPE:
      case FLOATTYPE:
      case INTEGERTYPE:
      case LONGTYPE:
      case SHORTTYPE:
      case DECIMALTYPE:
      // Numeric format codes: 1 is CURRENCY, 2 is PERCENT, 4 is CUSTOM. Every other code,
      // including 0 and 3, falls back to DECIMAL, so a numeric value always gets a valueformat.
      switch( dyn.getFormat() )
      {
        case 1:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("CURRENCY");
        writer.print("\"");
        break;
        case 2:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("PERCENT");
        writer.print("\"");
        break;
        case 4:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("CUSTOM");
        writer.print("\"");
        break;
        default:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("DECIMAL");
        writer.print("\"");
        break;
      }
      break;
      case DATETYPE:
      // Date format codes: 0 FULL, 1 LONG, 3 SHORT, 1000 CUSTOM, 2002 DATE_TIME_LONG, 2003
      // DATE_TIME_SHORT. Code 2 and any unknown code fall back to MEDIUM, so a date value always
      // gets a valueformat.
      switch( dyn.getFormat() )
      {
        case 0:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("FULL");
        writer.print("\"");
        break;
        case 1:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("LONG");
        writer.print("\"");
        break;
        case 3:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("SHORT");
        writer.print("\"");
        break;
        case 1000:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("CUSTOM");
        writer.print("\"");
        break;
        case 2002:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("DATE_TIME_LONG");
        writer.print("\"");
        break;
        case 2003:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("DATE_TIME_SHORT");
        writer.print("\"");
        break;
        default:
        writer.print(" ");
        write(writer,"valueformat");
        writer.print("=\"");
        writer.print("MEDIUM");
        writer.print("\"");
        break;
      }
      break;
      default:
      break;
    }
    // Both patterns are written whenever set, whatever the value type, and are the only dynamic
    // attributes passed through XML attribute encoding.
    if (dyn.getNumberPattern() != null)
    {
      writer.print(" ");
      write(writer,"valuepattern");
      writer.print("=\"");
      // Patterns are free text and may hold quotes or ampersands, so they are encoded before going
      // inside the double-quoted attribute.
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              dyn.getNumberPattern()));
      writer.print("\"");
    }
    if (dyn.getDatePattern() != null)
    {
      writer.print(" ");
      write(writer,"valuedatepattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              dyn.getDatePattern()));
      writer.print("\"");
    }
  }

  protected static void writeObjectElementAttributes (
      PrintWriter writer,
      ObjectElement obj )
  {
    writeTextElementAttributes( writer, obj );
  }

  protected static void writeDateElementAttributes (
      PrintWriter writer,
      DateElement dt )
  {
    writeTextElementAttributes( writer, dt );
    // Date format codes follow the same numbering as the dynamic date formats, except that code 2
    // is written as MEDIUM and an unknown code writes no dateformat attribute.
    switch( dt.getFormat() )
    {
      case 0:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("FULL");
      writer.print("\"");
      break;
      case 1:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("LONG");
      writer.print("\"");
      break;
      case 2:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("MEDIUM");
      writer.print("\"");
      break;
      case 3:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("SHORT");
      writer.print("\"");
      break;
      case 1000:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("CUSTOM");
      writer.print("\"");
      break;
      case 2002:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("DATE_TIME_LONG");
      writer.print("\"");
      break;
      case 2003:
      writer.print(" ");
      write(writer,"dateformat");
      writer.print("=\"");
      writer.write("DATE_TIME_SHORT");
      writer.print("\"");
      break;
      default:
      break;
    }
    // The pattern is written regardless of the format code, so a pattern may appear without a
    // CUSTOM dateformat.
    if( dt.getPattern() != null )
    {
      writer.print(" ");
      write(writer,"datepattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              dt.getPattern()));
      writer.print("\"");
    }
  }

  protected static void writeAutoElementAttributes (
      PrintWriter writer,
      AutoElement auto )
  {
    writeTextElementAttributes( writer, auto );
    // Auto type codes 1 to 5 map to page number, page count, date, time and custom date-time; any
    // other code writes no autotype attribute.
    switch( auto.getAutoType() )
    {
      case 1:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("PAGE_NUMBER");
      writer.print("\"");
      break;
      case 2:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("NUMBER_OF_PAGES");
      writer.print("\"");
      break;
      case 3:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("DATE");
      writer.print("\"");
      break;
      case 4:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("TIME");
      writer.print("\"");
      break;
      case 5:
      writer.print(" ");
      write(writer,"autotype");
      writer.print("=\"");
      writer.write("CUSTOM_DATETIME");
      writer.print("\"");
      break;
      default:
      break;
    }
    // The auto element pattern uses the same datepattern attribute name as date elements.
    if( auto.getPattern() != null )
    {
      writer.print(" ");
      write(writer,"datepattern");
      writer.print("=\"");
      writer.print( StringUtilities.
          encodeXMLStringForAttributes(
              auto.getPattern()));
      writer.print("\"");
    }
  }

  protected static void writeNumberElementAttributes (
      PrintWriter writer,
      NumberElement num )
  {
    writeTextElementAttributes( writer, num );
    // The number type is taken from the runtime class of the current value, not from a stored type
    // code. A null value, or a Number subclass not listed here such as BigInteger, writes no
    // numbertype attribute.
    Number value;
    // The cast assumes getValue returns a Number; any other value type would throw a
    // ClassCastException here.
    if ((value=(Number)num.getValue()) != null)
    {
      if( value instanceof Byte )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("BYTE");
        writer.print("\"");
      }
      else if( value instanceof Double )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("DOUBLE");
        writer.print("\"");
      }
      else if( value instanceof Float )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("FLOAT");
        writer.print("\"");
      }
      else if( value instanceof Integer )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("INTEGER");
        writer.print("\"");
      }
      else if( value instanceof Long )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("LONG");
        writer.print("\"");
      }
      else if( value instanceof Short )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("SHORT");
        writer.print("\"");
      }
      else if( value instanceof BigDecimal )
      {
        writer.print(" ");
        write(writer,"numbertype");
        writer.print("=\"");
        writer.write("DECIMAL");
        writer.print("\"");
      }
    }
    // Number format codes: 1 CURRENCY, 2 PERCENT, 3 DECIMAL, 4 CUSTOM. Unlike the dynamic
    // elements, an unknown code writes no numberformat attribute.
    switch( num.getFormat() )
    {
      case 1:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("CURRENCY");
      writer.print("\"");
      break;
      case 2:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("PERCENT");
      writer.print("\"");
      break;
      case 3:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("DECIMAL");
      writer.print("\"");
      break;
      case 4:
      writer.print(" ");
      write(writer,"numberformat");
      writer.print("=\"");
      writer.write("CUSTOM");
      writer.print("\"");
      break;
      default:
      break;
    }
    if( num.getPattern() != null )
    {
      writer.print(" ");
      write(writer,"numberpattern");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              num.getPattern()));
      writer.print("\"");
    }
  }

  protected static void writeSubtotalElementAttributes (
      PrintWriter writer,
      SubtotalElement sub )
  {
    // A subtotal element is written with all number element attributes first, then its
    // subtotal-specific ones.
    writeNumberElementAttributes( writer, sub );
    if( sub.getSubtotalIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"subtotalidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              sub.getSubtotalIdentifier()));
      writer.print("\"");
    }
    if( sub.getTableIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"tableidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              sub.getTableIdentifier()));
      writer.print("\"");
    }
    // The column name is written under the attribute name columnidentifier.
    if( sub.getColumnName() != null )
    {
      writer.print(" ");
      write(writer,"columnidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              sub.getColumnName()));
      writer.print("\"");
    }
    // inclusivecurrentpage is always written, as true or false, unlike the optional identifiers
    // above.
    writer.print(" ");
    write(writer,"inclusivecurrentpage");
    writer.print("=\"");
    writer.print(sub.isInclusiveCurrentPage()
        ? "true"
            : "false");
    writer.print("\"");
  }

  protected static void writeBooleanElementAttributes (
      PrintWriter writer,
      BooleanElement boo )
  {
    writeTextElementAttributes( writer, boo );
    // if value is true then print the String "true" else print
    // the String "false" as default value.
    Boolean value;
    // A null default value is written as false, so defaultvalue is always present.
    if( (value=boo.getDefaultValue()) != null && value.booleanValue())
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("true");
      writer.print("\"");
    }
    else
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("false");
      writer.print("\"");
    }
  }

  protected static void writeBooleanContainerElementAttributes (
      PrintWriter writer,
      BooleanContainerElement bool )
  {
    // Boolean containers start from the plain form element attributes, not the text element ones,
    // so no text attributes are written.
    writeFormElementAttributes( writer, bool );
    Boolean value;
    // A null value is written as false; value and defaultvalue are therefore both always present.
    if( (value = (Boolean)bool.getValue()) != null &&
        value.booleanValue())
    {
      writer.print(" ");
      write(writer,"value");
      writer.print("=\"");
      writer.write("true");
      writer.print("\"");
    }
    else
    {
      writer.print(" ");
      write(writer,"value");
      writer.print("=\"");
      writer.write("false");
      writer.print("\"");
    }
    if( (value=bool.getDefaultValue()) != null &&
        value.booleanValue())
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("true");
      writer.print("\"");
    }
    else
    {
      writer.print(" ");
      write(writer,"defaultvalue");
      writer.print("=\"");
      writer.write("false");
      writer.print("\"");
    }
  }

  protected static void writeSubtotalBooleanContainerElementAttributes (
      PrintWriter writer,
      SubtotalBooleanContainerElement bool )
  {
    // This writes the same subtotal attributes as writeSubtotalElementAttributes, on top of the
    // boolean container attributes.
    writeBooleanContainerElementAttributes( writer, bool );
    if( bool.getSubtotalIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"subtotalidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              bool.getSubtotalIdentifier()));
      writer.print("\"");
    }
    if( bool.getTableIdentifier() != null )
    {
      writer.print(" ");
      write(writer,"tableidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              bool.getTableIdentifier()));
      writer.print("\"");
    }
    if( bool.getColumnName() != null )
    {
      writer.print(" ");
      write(writer,"columnidentifier");
      writer.print("=\"");
      writer.print(StringUtilities.
          encodeXMLStringForAttributes(
              bool.getColumnName()));
      writer.print("\"");
    }
    // inclusivecurrentpage is always written here too, even when no identifiers are set.
    writer.print(" ");
    write(writer,"inclusivecurrentpage");
    writer.print("=\"");
    writer.print(bool.isInclusiveCurrentPage()
        ? "true"
            : "false");
    writer.print("\"");
  }

  protected static void writeChoiceElementAttributes(
      PrintWriter writer,
      ChoiceElement cho )
  {
    writeTextElementAttributes( writer, cho );
    Integer value;
    // The choice value is written as its decimal integer text; a null value writes no choicevalue
    // attribute.
    if( (value=(Integer)cho.getValue()) != null)
    {
      writer.print(" ");
      write(writer,"choicevalue");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
    // The value variable is reused for the default choice, and nothing is written when the default
    // is null.
    if( (value=cho.getDefaultValue()) != null)
    {
      writer.print(" ");
      write(writer,"defaultchoice");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
  }

  protected static void writeChoiceContainerElementAttributes(
      PrintWriter writer,
      ChoiceContainerElement cho )
  {
    // Choice containers use the form element attributes as their base, but otherwise write the
    // same choice attributes as choice elements.
    writeFormElementAttributes( writer, cho );
    Integer value;
    if( (value=(Integer)cho.getValue()) != null)
    {
      writer.print(" ");
      write(writer,"choicevalue");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
    if( (value=cho.getDefaultValue()) != null)
    {
      writer.print(" ");
      write(writer,"defaultchoice");
      writer.print("=\"");
      writer.write(value.toString());
      writer.print("\"");
    }
  }
}
