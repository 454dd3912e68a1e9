package com.bravoria.test.ft.script.impl;

// empty
class DatastoreDefinition$1 {
}
