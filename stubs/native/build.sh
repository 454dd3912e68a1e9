#!/bin/bash
# Builds the native stand-in libraries (see ftsys.c) into the install folder: build.sh INSTALL_DIR JAVA_HOME
set -e
mkdir -p "$1/lib64"
gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" -o "$1/lib64/libftsys.so" "$(dirname "$0")/ftsys.c" -lpthread
