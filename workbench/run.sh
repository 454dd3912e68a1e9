#!/bin/bash
# Starts an Eclipse workbench (the IDE application of the served Eclipse bundles) with the
# Functional Tester plug-in in it, under Xvfb when no X display is set.
#   bash workbench/run.sh [extra launcher arguments]   (or --layout: lay it out, start nothing)
# It builds what is missing: the program's install folder (mvn package at the root), the served
# bundles (mvn -f workbench/pom.xml package, versions pinned to those the root pom builds against),
# then lays out workbench/target/eclipse (config.ini naming every bundle by reference, the
# plug-in's bundles from workbench/bundles with the program's jar on their class path) and starts
# the equinox launcher. Workspace: workbench/target/workspace (WORKSPACE=... to change it).
set -e
WB=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$WB")
INSTALL=$ROOT/target/install
E=$WB/target/eclipse
WS=${WORKSPACE:-$WB/target/workspace}

[ -f "$INSTALL/rational_ft.jar" ] || (cd "$ROOT" && mvn -B -q package -DskipTests)
[ -d "$WB/target/plugins" ] || mvn -B -q -f "$WB/pom.xml" package

rm -rf "$E/plugins" "$E/configuration"
mkdir -p "$E/plugins" "$E/configuration" "$WS"

bsn() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; }
# The packages (folders holding a .class) of the given jars, one a line, each with $1 after it
packages() {
	local version=$1; shift
	for j in "$@"; do unzip -Z1 "$j"; done | grep '\.class$' | grep -v '^META-INF/' \
		| grep / | sed 's|/[^/]*$||' | sort -u | tr / . | sed "s/\$/$version/"
}
# an Export-Package header from such lines
header() { awk 'BEGIN{printf "Export-Package:"} {printf "%s %s", (NR>1?",\n":""), $0} END{print ""}'; }

# A folder bundle that names plain jars from Maven Central (it holds no copy, only their paths)
# under the bundle name that the served bundles ask for: [REQUIRE=BUNDLE] wrap NAME VERSION JARS...
wrap() {
	local name=$1 version=$2; shift 2
	mkdir -p "$E/plugins/$name/META-INF"
	{
		echo "Manifest-Version: 1.0"
		echo "Bundle-ManifestVersion: 2"
		echo "Bundle-SymbolicName: $name"
		echo "Bundle-Version: $version"
		echo "Bundle-ClassPath: $(for j in "$@"; do printf 'external:%s,' "$j"; done | sed 's/,$//')"
		[ -n "$REQUIRE" ] && echo "Require-Bundle: $REQUIRE"
		packages ";version=$version" "$@" | header
	} > "$E/plugins/$name/META-INF/MANIFEST.MF"
}
P=$WB/target/plugins
# Batik's CSS parser and the SAC interfaces (package org.w3c.css.sac 1.3.0), for the CSS engine
REQUIRE=org.w3c.css.sac wrap org.apache.batik.css 1.19.0 $P/batik-*.jar $P/xmlgraphics-commons-*.jar
wrap org.w3c.css.sac 1.3.0 $P/xml-apis-ext-*.jar
# the Markdown parser that the JDT bundles ask for
wrap org.commonmark 0.24.0 $P/commonmark-0*.jar
wrap org.commonmark-gfm-tables 0.24.0 $P/commonmark-ext-gfm-tables-*.jar

# The plug-in's bundles: the UI bundle carries the program's jar and exports its packages to the
# others, which hold only their descriptor and activator name.
for b in "$WB"/bundles/*/; do
	n=$(basename "$b")
	cp -r "$b" "$E/plugins/$n"
done
packages "" "$INSTALL/rational_ft.jar" | header >> "$E/plugins/com.bravoria.test.ft.wswplugin/META-INF/MANIFEST.MF"

# config.ini: every served bundle by reference; the plug-in's bundles with their activators started
bundles=""
for j in "$WB"/target/plugins/*.jar; do
	n=$(bsn "$j")
	case "$n" in
		""|org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
		org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) s="@2:start" ;;
		org.eclipse.core.runtime) s="@start" ;;
		*) s="" ;;
	esac
	bundles="$bundles,reference:file:$j$s"
done
for d in "$E"/plugins/*/; do
	n=$(basename "$d")
	case "$n" in
		com.bravoria.test.ft.core|com.ibm.rational.test.ft.clientbase|com.ibm.rational.test.ft.playback|com.ibm.rational.test.ft.domain) s="@start" ;;
		*) s="" ;;
	esac
	bundles="$bundles,reference:file:${d%/}$s"
done
osgi=$(ls "$WB"/target/plugins/org.eclipse.osgi-*.jar)
cat > "$E/configuration/config.ini" <<EOF
osgi.framework=file:$osgi
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
osgi.framework.extensions=
org.osgi.framework.bootdelegation=*
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.pluginCustomization=$WB/plugin_customization.ini
rational_ft.install.dir=$INSTALL
EOF

# --layout: lay the workbench out and stop there (the tests start its framework themselves)
[ "$1" = "--layout" ] && exit 0

# the host's own needs from Debian: GTK 3 for SWT, and Xvfb when no display is set
ldconfig -p | grep -q 'libgtk-3\.so\.0' || apt-get install -y libgtk-3-0
if [ -z "$DISPLAY" ]; then
	command -v Xvfb >/dev/null || apt-get install -y xvfb
	export DISPLAY=:${XVFB_DISPLAY:-99}
	Xvfb "$DISPLAY" -screen 0 1600x1000x24 >/dev/null 2>&1 &
	sleep 2
fi
# the program in a workbench finds its install folder through the environment (token_util.properties)
export IBM_RATIONAL_RFT_INSTALL_DIR=$INSTALL IBM_RATIONAL_RFT_ECLIPSE_DIR=$E
launcher=$(ls "$WB"/target/plugins/org.eclipse.equinox.launcher-*.jar)
exec java -Drational_ft.install.dir="$INSTALL" -jar "$launcher" \
	-install "$E" -configuration "$E/configuration" -data "$WS" -consoleLog -nosplash "$@"
