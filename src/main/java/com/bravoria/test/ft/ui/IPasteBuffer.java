package com.bravoria.test.ft.ui;

/**
 * The buffer that copy and paste in the editors share: it holds the objects last copied.
 */
public interface IPasteBuffer
{
    public void set(Object obj);

    public void set(Object[] objs);

    public Object[] get();

    public void add(Object obj);

    public void add(Object[] objs);

    public void clear();
}
