/*
 * Builds the subitem objects that scripts pass to test-object methods to address part of a
 * control, such as a list entry, table cell, column, row, text or position. Each method wraps one
 * constructor and returns the new object, so the at-prefixed names give scripts a compact way to
 * nest subitems, for example a Cell made from a Column and a Row, or a List made from several
 * subitems. The methods are protected static, so only subclasses and code in this package can call
 * them. The class holds no state.
 */
package com.bravoria.test.ft.script;

/**
 * Factory class for creating subitems.  Use these methods to construct the specified ITestData scripting subitem.
 */
public class SubitemFactory extends DatapoolScriptSupport
{
	/**
	 * Returns a plain AWT point rather than a Subitem, for addressing a spot by coordinates.
	 */
	protected static java.awt.Point atPoint(int x, int y)
	{
		return new java.awt.Point(x, y);
	}

	protected static Index atIndex(int x)
	{
		return new Index(x);
	}

	protected static Text atText(String text)
	{
		return new com.bravoria.test.ft.script.Text(text);
	}
	
	/**
	 * The extra index is stored on the Text and appears in its script text whenever it is nonzero.
	 */
	protected static Text atText(String text, int index)
	{
		return new com.bravoria.test.ft.script.Text(text, index);
	}
	
	protected static Name atName(String name)
	{
		return new Name(name);
	}

	protected static Name atName(String name, int index)
	{
		return new Name(name, index);
	}

	protected static Id atId(long id)
	{
		return new Id(id);
	}

	protected static Href atHref(String href)
	{
		return new Href(href);
	}

	protected static Area atArea(Subitem item)
	{
		return new Area(item);
	}

	protected static Header atHeader(Subitem item)
	{
		return new Header(item);
	}

	protected static TextPosition atTextPosition(int pos) {
		return new TextPosition(pos);
	}

	protected static Value atValue(Object value)
	{
		return new Value(value);
	}

	protected static Location atLocation(String location)
	{
		return new Location(location);
	}

	protected static Position atPosition(int position )
	{
		return new Position( position );
	}
	
	/**
	 * The fixed-arity overloads take one to four subitems; longer chains go through the array
	 * form.
	 */
	protected static List atList(Subitem item)
	{
		return new List(item);
	}
	
	protected static List atList(Subitem item0, Subitem item1)
	{
		return new List(item0, item1);
	}
	
	protected static  List atList(Subitem item0, Subitem item1, Subitem item2)
	{
		return new List(item0, item1, item2);
	}
	
	protected static List atList(Subitem item0, Subitem item1, Subitem item2, Subitem item3)
	{
		return new List(item0, item1, item2, item3);
	}
	
	protected static List atList(Subitem[] items)
	{
		return new List(items);
	}
	
	/**
	 * Builds a List from a single path string rather than from subitem objects.
	 */
	protected static List atPath(String path)
	{
		return new List(path);
	}

	protected static Separator atSeparator(int type) {
		return new Separator(type);
	}

	protected static Cell atCell(Column col, Row row)
	{
		return new Cell( col, row );
	}

	/**
	 * Passes col before row, as the other overload does, so both argument orders give the same
	 * Cell.
	 */
	protected static Cell atCell(Row row, Column col)
	{
		return new Cell( col, row );
	}

	protected static Column atColumn(String subitem) {
		return new Column(subitem);
	}

	protected static Column atColumn(Index index) {
		return new Column(index);
	}

	protected static Column atColumn(int column)
	{
		return new Column(column);
	}

	/**
	 * Identifies a column by property-value pairs; the overloads accept one, two or three pairs,
	 * and atRow has the same forms.
	 */
	protected static Column atColumn(String prop0, Object value0) {
		return new Column(prop0, value0);
	}

	protected static Column atColumn(String prop0, Object value0, String prop1, Object value1) {
		return new Column(prop0, value0, prop1, value1);
	}

	protected static Column atColumn(String prop0, Object value0, String prop1, Object value1, String prop2, Object value2) {
		return new Column(prop0, value0, prop1, value1, prop2, value2);
	}
	
	protected static Column atColumn(Subitem subitem) {
		return new Column(subitem);
	}
	
	protected static Row atRow(String subitem) {
		return new Row(subitem);
	}

	protected static Row atRow(Index index) {
		return new Row(index);
	}

	protected static Row atRow(int row)
	{
		return new Row(row);
	}

	protected static Row atRow(String prop0, Object value0) {
		return new Row(prop0, value0);
	}

	protected static Row atRow(String prop0, Object value0, String prop1, Object value1) {
		return new Row(prop0, value0, prop1, value1);
	}

	protected static Row atRow(String prop0, Object value0, String prop1, Object value1, String prop2, Object value2) {
		return new Row(prop0, value0, prop1, value1, prop2, value2);
	}
	
	protected static Row atRow(Subitem subitem) {
		return new Row(subitem);
	}

	/**
	 * Joins a directory and a file name into one path string. A null pathname returns the filename
	 * as given, and a null filename returns null. Otherwise java.io.File joins them, so ("dir",
	 * "a.txt") gives dir, the platform separator, then a.txt.
	 */
	protected static String atFile( String pathname, String filename ) {
		if ( pathname == null ) {
			return (filename == null) ? null : filename;
		}
		
		return (filename == null) ? null : new java.io.File( pathname, filename ).getPath();		
	}
	
	protected static Property atProperty(String propertyName, Object propertyValue)
	{
		return new Property(propertyName, propertyValue);
	}

	/**
	 * An anchored set of properties names a direct child; an unanchored one any descendant.
	 */
	protected static Anchor atChild(Property[] properties)
	{
		return new Anchor(true, properties);
	}

	protected static Anchor atChild(String prop0, Object value0)
	{
		return atChild(new Property[] {atProperty(prop0, value0)});
	}

	protected static Anchor atChild(String prop0, Object value0, String prop1, Object value1)
	{
		return atChild(new Property[] {atProperty(prop0, value0), atProperty(prop1, value1)});
	}

	protected static Anchor atDescendant(Property[] properties)
	{
		return new Anchor(false, properties);
	}

	protected static Anchor atDescendant(String prop0, Object value0)
	{
		return atDescendant(new Property[] {atProperty(prop0, value0)});
	}

	protected static Anchor atDescendant(String prop0, Object value0, String prop1, Object value1)
	{
		return atDescendant(new Property[] {atProperty(prop0, value0), atProperty(prop1, value1)});
	}

	/**
	 * Wraps an integer modifier value as a MouseModifiers subitem.
	 */
	protected static MouseModifiers atModifiers(int modifiers)
	{
		return new MouseModifiers(modifiers);
	}
}
