#!/bin/bash
# Builds the native stand-in libraries into the install folder: build.sh INSTALL_DIR JAVA_HOME
#   lib64/libftsys.so   the device layer that LoadNative loads (ftsys.c)
#   libftboot.so        the bootstrap library of enabled applications, which the enabler copies (ftboot.c)
#   lib64/librtcmd.so   the command runner that RTcmd loads from java.library.path (rtcmd.c)
#   libftevent.so       the library preloaded into the applications started for testing (ftevent.c)
set -e
src="$(dirname "$0")"
cc() { gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" -o "$1" "${@:3}"; }
mkdir -p "$1/lib64"
cc "$1/lib64/libftsys.so" "$2" "$src/ftsys.c" "$src/ftdomain.c" -lpthread
# the same library under the next name LoadNative tries, for a second copy of the classes in one
# process (the script's beside the application's): a hard link, so that both share its memory
ln -f "$1/lib64/libftsys.so" "$1/lib64/libftsys.jnilib"
cc "$1/libftboot.so" "$2" "$src/ftboot.c"
cc "$1/lib64/librtcmd.so" "$2" "$src/rtcmd.c"
cc "$1/libftevent.so" "$2" "$src/ftevent.c"
