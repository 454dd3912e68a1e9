// Stands in for the TPTP test platform's IDataProcessorObservable: a data processor whose
// observers hear when it starts, stops and has cleaned up.
package org.eclipse.hyades.execution.harness;

public interface IDataProcessorObservable {
    void addObserver(Observer observer);
    void removeObserver(Observer observer);

    interface Observer {
        void start(IDataProcessorObservable context);
        void stop(IDataProcessorObservable context);
        void clean(IDataProcessorObservable context);
    }
}
