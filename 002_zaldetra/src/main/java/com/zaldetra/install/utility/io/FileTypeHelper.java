package com.zaldetra.install.utility.io;

import com.zaldetra.install.utility.logging.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>[ Provides utility functions for specific file types ]</dd>
 * </dl>
 */
@SuppressWarnings({"RedundantCast"})
public final class FileTypeHelper
{

    /** Executable format (multiplatform).
	 */
	public enum FileExecutableFormat
	{
		/** Indicates a file is an Executable and Linkable Format (ELF) */
		ELF	("Executable and Linkable Format (ELF)"),
		/** Indicates a file is a in a Windows New Executable format (NE) */
		NE	("Windows New Executable format (NE)"),
		/** Indicates a file is a in a Windows Portable Executable format (PE) */
		PE	("Windows Portable Executable format (PE)"),
		/** Indicates a file is a not a supported format or not a format which has been checked for */
		UNKNOWN	("Unsupported or undetected format");

		/** Holds a display representation of the executable format */
		private final String displayString_;
        /** Returns displayable executable format */
		public String getDisplayString() { return displayString_; }

		/**
		 * The display string is fixed per constant and used only for presentation, not for
		 * matching.
		 */
		private FileExecutableFormat(final String displayString) { displayString_ = displayString; }
	}

    // Index of the ELF data encoding byte, and ELF machine types
	private final static int EI_DATA = 5;

	// These are ELF e_machine values. Gaps in the numbering are values with no mapping, and those
	// yield a null machine type.
	private final static int EM_NONE = 0;
	private final static int EM_M32 = 1;
	private final static int EM_SPARC = 2;
	private final static int EM_386 = 3;
	private final static int EM_68K = 4;
	private final static int EM_88K = 5;
	private final static int EM_860 = 7;
	private final static int EM_MIPS = 8;
	private final static int EM_S370 = 9;
	private final static int EM_MIPS_RS3_LE = 10;
	private final static int EM_PARISC = 15;
	private final static int EM_VPP500 = 17;
	private final static int EM_SPARC32PLUS = 18;
	private final static int EM_960 = 19;
	private final static int EM_PPC = 20;
	private final static int EM_PPC64 = 21;
	private final static int EM_S390 = 22;
	private final static int EM_SPU = 23;
	private final static int EM_V800 = 36;
	private final static int EM_FR20 = 37;
	private final static int EM_RH32 = 38;
	private final static int EM_RCE = 39;
	private final static int EM_ARM = 40;
	private final static int EM_ALPHA = 41;
	private final static int EM_SH = 42;
	private final static int EM_SPARCV9 = 43;
	private final static int EM_TRICORE = 44;
	private final static int EM_ARC = 45;
	private final static int EM_H8_300 = 46;
	private final static int EM_H8_300H = 47;
	private final static int EM_H8S = 48;
	private final static int EM_H8_500 = 49;
	private final static int EM_IA_64 = 50;
	private final static int EM_MIPS_X = 51;
	private final static int EM_COLDFIRE = 52;
	private final static int EM_68HC12 = 53;
	private final static int EM_MMA = 54;
	private final static int EM_PCP = 55;
	private final static int EM_NCPU = 56;
	private final static int EM_NDR1 = 57;
	private final static int EM_STARCORE = 58;
	private final static int EM_ME16 = 59;
	private final static int EM_ST100 = 60;
	private final static int EM_TINYJ = 61;
	private final static int EM_X86_64 = 62;
	private final static int EM_PDSP = 63;
	private final static int EM_PDP10 = 64;
	private final static int EM_PDP11 = 65;
	private final static int EM_FX66 = 66;
	private final static int EM_ST9PLUS = 67;
	private final static int EM_ST7 = 68;
	private final static int EM_68HC16 = 69;
	private final static int EM_68HC11 = 70;
	private final static int EM_68HC08 = 71;
	private final static int EM_68HC05 = 72;
	private final static int EM_SVX = 73;
	private final static int EM_ST19 = 74;
	private final static int EM_VAX = 75;
	private final static int EM_CRIS = 76;
	private final static int EM_JAVELIN = 77;
	private final static int EM_FIREPATH = 78;
	private final static int EM_ZSP = 79;
	private final static int EM_MMIX = 80;
	private final static int EM_HUANY = 81;
	private final static int EM_PRISM = 82;
	private final static int EM_AVR = 83;
	private final static int EM_FR30 = 84;
	private final static int EM_D10V = 85;
	private final static int EM_D30V = 86;
	private final static int EM_V850 = 87;
	private final static int EM_M32R = 88;
	private final static int EM_MN10300 = 89;
	private final static int EM_MN10200 = 90;
	private final static int EM_PJ = 91;
	private final static int EM_OPENRISC = 92;
	private final static int EM_ARC_COMPACT = 93;
	private final static int EM_XTENSA = 94;
	private final static int EM_VIDEOCORE = 95;
	private final static int EM_TMM_GPP = 96;
	private final static int EM_NS32K = 97;
	private final static int EM_TPC = 98;
	private final static int EM_SNP1K = 99;
	private final static int EM_ST200 = 100;
	private final static int EM_IP2K = 101;
	private final static int EM_MAX = 102;
	private final static int EM_CR = 103;
	private final static int EM_F2MC16 = 104;
	private final static int EM_MSP430 = 105;
	private final static int EM_BLACKFIN = 106;
	private final static int EM_SE_C33 = 107;
	private final static int EM_SEP = 108;
	private final static int EM_ARCA = 109;
	private final static int EM_UNICORE = 110;
	private final static int EM_EXCESS = 111;
	private final static int EM_DXP = 112;
	private final static int EM_ALTERA_NIOS2 = 113;
	private final static int EM_CRX = 114;
	private final static int EM_XGATE = 115;
	private final static int EM_C166 = 116;
	private final static int EM_M16C = 117;
	private final static int EM_DSPIC30F = 118;
	private final static int EM_CE = 119;
	private final static int EM_M32C = 120;
	private final static int EM_TSK3000 = 131;
	private final static int EM_RS08 = 132;
	private final static int EM_SHARC = 133;
	private final static int EM_ECOG2 = 134;
	private final static int EM_SCORE7 = 135;
	private final static int EM_DSP24 = 136;
	private final static int EM_VIDEOCORE3 = 137;
	private final static int EM_LATTICEMICO32 = 138;
	private final static int EM_SE_C17 = 139;
	private final static int EM_TI_C6000 = 140;
	private final static int EM_TI_C2000 = 141;
	private final static int EM_TI_C5500 = 142;
	private final static int EM_MMDSP_PLUS = 160;
	private final static int EM_CYPRESS_M8C = 161;
	private final static int EM_R32C = 162;
	private final static int EM_TRIMEDIA = 163;
	private final static int EM_QDSP6 = 164;
	private final static int EM_8051 = 165;
	private final static int EM_STXP7X = 166;
	private final static int EM_NDS32 = 167;
	private final static int EM_ECOG1X = 168;
	private final static int EM_MAXQ30 = 169;
	private final static int EM_XIMO16 = 170;
	private final static int EM_MANIK = 171;
	private final static int EM_CRAYNV2 = 172;
	private final static int EM_RX = 173;
	private final static int EM_METAG = 174;
	private final static int EM_MCST_ELBRUS = 175;
	private final static int EM_ECOG16 = 176;
	private final static int EM_CR16 = 177;
	private final static int EM_ETPU = 178;
	private final static int EM_SLE9X = 179;
	private final static int EM_L10M = 180;
	private final static int EM_K10M = 181;
	private final static int EM_AARCH64 = 183;
	private final static int EM_AVR32 = 185;
	private final static int EM_STM8 = 186;
	private final static int EM_TILE64 = 187;
	private final static int EM_TILEPRO = 188;
	private final static int EM_MICROBLAZE = 189;
	private final static int EM_CUDA = 190;
	private final static int EM_TILEGX = 191;
	private final static int EM_CLOUDSHIELD = 192;
	private final static int EM_COREA_1ST = 193;
	private final static int EM_COREA_2ND = 194;
	private final static int EM_ARC_COMPACT2 = 195;
	private final static int EM_OPEN8 = 196;
	private final static int EM_RL78 = 197;
	private final static int EM_VIDEOCORE5 = 198;
	private final static int EM_78KOR = 199;
	private final static int EM_56800EX = 200;
	private final static int EM_BA1 = 201;
	private final static int EM_BA2 = 202;
	private final static int EM_XCORE = 203;
	private final static int EM_MCHP_PIC = 204;

	// PE machine types
	private final static int IMAGE_FILE_MACHINE_ALPHA   = 0x184;
	private final static int IMAGE_FILE_MACHINE_ALPHA64 = 0x284;
	private final static int IMAGE_FILE_MACHINE_AM33    = 0x1D3;
	private final static int IMAGE_FILE_MACHINE_AMD64   = 0x8664;
	private final static int IMAGE_FILE_MACHINE_ARM     = 0x1C0;
	private final static int IMAGE_FILE_MACHINE_ARMNT   = 0x1C4;
	private final static int IMAGE_FILE_MACHINE_ARM64   = 0xAA64;
	private final static int IMAGE_FILE_MACHINE_CEE     = 0xC0EE;
	private final static int IMAGE_FILE_MACHINE_CEF     = 0x0CEF;
	private final static int IMAGE_FILE_MACHINE_EBC     = 0x0EBC;
	private final static int IMAGE_FILE_MACHINE_I386    = 0x014C;
	private final static int IMAGE_FILE_MACHINE_IA64    = 0x0200;
	private final static int IMAGE_FILE_MACHINE_M32R    = 0x9041;
	private final static int IMAGE_FILE_MACHINE_MIPS16  = 0x0266;
	private final static int IMAGE_FILE_MACHINE_MIPSFPU = 0x0366;
	private final static int IMAGE_FILE_MACHINE_MIPSFPU16= 0x0466;
	private final static int IMAGE_FILE_MACHINE_M68K    = 0x0268;
	private final static int IMAGE_FILE_MACHINE_POWERPC = 0x01F0;
	private final static int IMAGE_FILE_MACHINE_POWERPCFP=0x01F1;
	private final static int IMAGE_FILE_MACHINE_R3000   = 0x0162;
	private final static int IMAGE_FILE_MACHINE_R4000   = 0x0166;
	private final static int IMAGE_FILE_MACHINE_R10000  = 0x0168;
	private final static int IMAGE_FILE_MACHINE_SH3     = 0x01A2;
	private final static int IMAGE_FILE_MACHINE_SH3DSP  = 0x01A3;
	private final static int IMAGE_FILE_MACHINE_SH3E    = 0x01A4;
	private final static int IMAGE_FILE_MACHINE_SH4     = 0x01A6;
	private final static int IMAGE_FILE_MACHINE_SH5     = 0x01A8;
	private final static int IMAGE_FILE_MACHINE_THUMB   = 0x01C2;
	private final static int IMAGE_FILE_MACHINE_TRICORE = 0x0520;
	private final static int IMAGE_FILE_MACHINE_UNKNOWN = 0;
	private final static int IMAGE_FILE_MACHINE_WCEMIPSV2=0x0169;

	/** Executable machine type (platform specific). Machine types are named as follows:</br>
	 *  [Format Identifier]_[Machine]_[descriptor]</br>
	 *  Example: ELF_386 for 386 family of IA-32 on UNIX platform. Possible values are Unknown and those in the underlying definitions, prefixed by:</br>
	 *  ELF_ or PE_
	 */
	@SuppressWarnings({"EnumeratedConstantNamingConvention"})
	public enum FileExecutableMachineType
	{
		/** Unknown machine type */
		UNKNOWN(FileExecutableFormat.UNKNOWN),
		/* No machine */
    	ELF_NONE(FileExecutableFormat.ELF),
    	/* AT&T WE 32100 */
    	ELF_M32(FileExecutableFormat.ELF),
    	/* SPARC */
    	ELF_SPARC(FileExecutableFormat.ELF),
    	/* Intel 80386 */
    	ELF_386(FileExecutableFormat.ELF),
   		/* Motorola 68000 */
    	ELF_68K(FileExecutableFormat.ELF),
		/* Motorola 88000 */
    	ELF_88K(FileExecutableFormat.ELF),
		/* Intel 80860 */
    	ELF_860(FileExecutableFormat.ELF),
		/* MIPS I Architecture */
    	ELF_MIPS(FileExecutableFormat.ELF),
		/* IBM System/370 Processor */
    	ELF_S370(FileExecutableFormat.ELF),
		/* MIPS RS3000 Little-endian */
    	ELF_MIPS_RS3_LE(FileExecutableFormat.ELF),
		/* Hewlett-Packard PA-RISC */
    	ELF_PARISC(FileExecutableFormat.ELF),
		/* Fujitsu VPP500 */
    	ELF_VPP500(FileExecutableFormat.ELF),
		/* Enhanced instruction set SPARC */
    	ELF_SPARC32PLUS(FileExecutableFormat.ELF),
		/*	Intel 80960 */
    	ELF_960(FileExecutableFormat.ELF),
		/* PowerPC */
    	ELF_PPC(FileExecutableFormat.ELF),
		/* 64-bit PowerPC */
    	ELF_PPC64(FileExecutableFormat.ELF),
		/* IBM System/390 Processor */
    	ELF_S390(FileExecutableFormat.ELF),
		/* IBM SPU/SPC */
    	ELF_SPU(FileExecutableFormat.ELF),
		/* NEC V800 series */
    	ELF_V800(FileExecutableFormat.ELF),
		/* Fujitsu FR20 */
    	ELF_FR20(FileExecutableFormat.ELF),
		/* TRW RH32 */
    	ELF_RH32(FileExecutableFormat.ELF),
		/* Motorola M*Core */	
		/* May also be taken by Fujitsu MMA */
    	ELF_RCE(FileExecutableFormat.ELF),
		/* ARM */
    	ELF_ARM(FileExecutableFormat.ELF),
		/* Digital Alpha */
    	ELF_ALPHA(FileExecutableFormat.ELF),
		/* Renesas SH */
    	ELF_SH(FileExecutableFormat.ELF),
		/* SPARC Version 9 */
    	ELF_SPARCV9(FileExecutableFormat.ELF),
		/* Siemens TriCore embedded processor */
    	ELF_TRICORE(FileExecutableFormat.ELF),
		/* Argonaut RISC Core, Argonaut Technologies Inc. */
    	ELF_ARC(FileExecutableFormat.ELF),
		/* Hitachi H8/300 */
    	ELF_H8_300(FileExecutableFormat.ELF),
		/* Hitachi H8/300H */
    	ELF_H8_300H(FileExecutableFormat.ELF),
		/* Hitachi H8S */
    	ELF_H8S(FileExecutableFormat.ELF),
		/* Hitachi H8/500 */
    	ELF_H8_500(FileExecutableFormat.ELF),
		/* Intel IA-64 processor architecture */
    	ELF_IA_64(FileExecutableFormat.ELF),
		/* Stanford MIPS-X */
    	ELF_MIPS_X(FileExecutableFormat.ELF),
		/* Motorola ColdFire */
    	ELF_COLDFIRE(FileExecutableFormat.ELF),
		/* Motorola M68HC12 */
    	ELF_68HC12(FileExecutableFormat.ELF),
		/* Fujitsu Multi Media Accelerator */
    	ELF_MMA(FileExecutableFormat.ELF),
		/* Siemens PCP */
    	ELF_PCP(FileExecutableFormat.ELF),
		/* Sony nCPU embedded RISC processor */
    	ELF_NCPU(FileExecutableFormat.ELF),
		/* Denso NDR1 microprocessor */
    	ELF_NDR1(FileExecutableFormat.ELF),
		/* Motorola Star*Core processor */
    	ELF_STARCORE(FileExecutableFormat.ELF),
		/* Toyota ME16 processor */
    	ELF_ME16(FileExecutableFormat.ELF),
		/* STMicroelectronics ST100 processor */
    	ELF_ST100(FileExecutableFormat.ELF),
		/* Advanced Logic Corp. TinyJ embedded processor family */
    	ELF_TINYJ(FileExecutableFormat.ELF),
		/* AMD x86-64 architecture */
    	ELF_X86_64(FileExecutableFormat.ELF),
		/* Sony DSP Processor */
    	ELF_PDSP(FileExecutableFormat.ELF),
		/* Digital Equipment Corp. PDP-10 */
    	ELF_PDP10(FileExecutableFormat.ELF),
		/* Digital Equipment Corp. PDP-11 */
    	ELF_PDP11(FileExecutableFormat.ELF),
		/*	Siemens FX66 microcontroller */
    	ELF_FX66(FileExecutableFormat.ELF),
		/* STMicroelectronics ST9+ 8/16 bit microcontroller */
    	ELF_ST9PLUS(FileExecutableFormat.ELF),
		/* STMicroelectronics ST7 8-bit microcontroller */
    	ELF_ST7(FileExecutableFormat.ELF),
		/* Motorola MC68HC16 Microcontroller */
    	ELF_68HC16(FileExecutableFormat.ELF),
		/* Motorola MC68HC11 Microcontroller */
    	ELF_68HC11(FileExecutableFormat.ELF),
		/* Motorola MC68HC08 Microcontroller */
    	ELF_68HC08(FileExecutableFormat.ELF),
		/* Motorola MC68HC05 Microcontroller */
    	ELF_68HC05(FileExecutableFormat.ELF),
		/* Silicon Graphics SVx */
    	ELF_SVX(FileExecutableFormat.ELF),
		/* STMicroelectronics ST19 8-bit microcontroller */
    	ELF_ST19(FileExecutableFormat.ELF),
		/* Digital VAX */
    	ELF_VAX(FileExecutableFormat.ELF),
		/* Axis Communications 32-bit embedded processor */
    	ELF_CRIS(FileExecutableFormat.ELF),
		/* Infineon Technologies 32-bit embedded processor */
    	ELF_JAVELIN(FileExecutableFormat.ELF),
		/* Element 14 64-bit DSP Processor */
    	ELF_FIREPATH(FileExecutableFormat.ELF),
		/* LSI Logic 16-bit DSP Processor */
    	ELF_ZSP(FileExecutableFormat.ELF),
		/* Educational 64-bit processor */
    	ELF_MMIX(FileExecutableFormat.ELF),
		/* Harvard University machine-independent object files */
    	ELF_HUANY(FileExecutableFormat.ELF),
		/* SiTera Prism */
    	ELF_PRISM(FileExecutableFormat.ELF),
		/* Atmel AVR 8-bit microcontroller */
    	ELF_AVR(FileExecutableFormat.ELF),
		/* Fujitsu FR30 */
    	ELF_FR30(FileExecutableFormat.ELF),
		/* Mitsubishi D10V */
    	ELF_D10V(FileExecutableFormat.ELF),
		/* Mitsubishi D30V */
    	ELF_D30V(FileExecutableFormat.ELF),
		/* NEC v850 */
    	ELF_V850(FileExecutableFormat.ELF),
		/* Mitsubishi M32R */
    	ELF_M32R(FileExecutableFormat.ELF),
		/* Matsushita MN10300 */
    	ELF_MN10300(FileExecutableFormat.ELF),
		/* Matsushita MN10200 */
    	ELF_MN10200(FileExecutableFormat.ELF),
		/* picoJava */
    	ELF_PJ(FileExecutableFormat.ELF),
		/* OpenRISC 32-bit embedded processor */
    	ELF_OPENRISC(FileExecutableFormat.ELF),
		/* ARC International ARCompact processor (old spelling/synonym: EM_ARC_A5) */
    	ELF_ARC_COMPACT(FileExecutableFormat.ELF),
		/* Tensilica Xtensa Architecture */
    	ELF_XTENSA(FileExecutableFormat.ELF),
		/* Alphamosaic VideoCore processor */
    	ELF_VIDEOCORE(FileExecutableFormat.ELF),
		/* Thompson Multimedia General Purpose Processor */
    	ELF_TMM_GPP(FileExecutableFormat.ELF),
		/* National Semiconductor 32000 series */
    	ELF_NS32K(FileExecutableFormat.ELF),
		/* Tenor Network TPC processor */
    	ELF_TPC(FileExecutableFormat.ELF),
								

		/* Trebia SNP 1000 processor */
    	ELF_SNP1K(FileExecutableFormat.ELF),
		/* STMicroelectronics ST200 */
    	ELF_ST200(FileExecutableFormat.ELF),
		/* Ubicom IP2022 micro controller */
    	ELF_IP2K(FileExecutableFormat.ELF),
		/* MAX Processor */
    	ELF_MAX(FileExecutableFormat.ELF),
		/* National Semiconductor CompactRISC microprocessor */
    	ELF_CR(FileExecutableFormat.ELF),
		/* Fujitsu F2MC16 */
    	ELF_F2MC16(FileExecutableFormat.ELF),
		/* Texas Instruments embedded microcontroller msp430 */
    	ELF_MSP430(FileExecutableFormat.ELF),
		/* Analog Devices Blackfin (DSP) processor */
    	ELF_BLACKFIN(FileExecutableFormat.ELF),
		/* Seiko Epson S1C33 family */
    	ELF_SE_C33(FileExecutableFormat.ELF),
		/* Sharp embedded microprocessor */
    	ELF_SEP(FileExecutableFormat.ELF),
		/* Arca RISC Microprocessor */
    	ELF_ARCA(FileExecutableFormat.ELF),
		/* Microprocessor series from PKU-Unity Ltd. and MPRC of Peking University */
    	ELF_UNICORE(FileExecutableFormat.ELF),
		/* eXcess: 16/32/64-bit configurable embedded CPU */
    	ELF_EXCESS(FileExecutableFormat.ELF),
		/* Icera Semiconductor Inc. Deep Execution Processor */
    	ELF_DXP(FileExecutableFormat.ELF),
		/* Altera Nios II soft-core processor */
    	ELF_ALTERA_NIOS2(FileExecutableFormat.ELF),
		/* National Semiconductor CompactRISC CRX */
    	ELF_CRX(FileExecutableFormat.ELF),
		/* Motorola XGATE embedded processor */
    	ELF_XGATE(FileExecutableFormat.ELF),
		/* Infineon C16x/XC16x processor */
    	ELF_C166(FileExecutableFormat.ELF),
		/* Renesas M16C series microprocessors */
    	ELF_M16C(FileExecutableFormat.ELF),
		/* Microchip Technology dsPIC30F Digital Signal Controller */
    	ELF_DSPIC30F(FileExecutableFormat.ELF),
		/* Freescale Communication Engine RISC core */
    	ELF_CE(FileExecutableFormat.ELF),
		/* Renesas M32C series microprocessors */
    	ELF_M32C(FileExecutableFormat.ELF),
		/* Altium TSK3000 core */
    	ELF_TSK3000(FileExecutableFormat.ELF),
		/* Freescale RS08 embedded processor */
    	ELF_RS08(FileExecutableFormat.ELF),
		/* Analog Devices SHARC family of 32-bit DSP processors */
    	ELF_SHARC(FileExecutableFormat.ELF),
		/* Cyan Technology eCOG2 microprocessor */
    	ELF_ECOG2(FileExecutableFormat.ELF),
		/* Sunplus S+core (and variants) family of RISC processors */
    	ELF_SCORE7(FileExecutableFormat.ELF),
		/* New Japan Radio (NJR) 24-bit DSP Processor */
    	ELF_DSP24(FileExecutableFormat.ELF),
		/* Broadcom VideoCore III processor */
    	ELF_VIDEOCORE3(FileExecutableFormat.ELF),
		/* RISC processor for Lattice FPGA architecture */
    	ELF_LATTICEMICO32(FileExecutableFormat.ELF),
		/* Seiko Epson C17 family */
    	ELF_SE_C17(FileExecutableFormat.ELF),
		/* The Texas Instruments TMS320C6000 DSP family */
    	ELF_TI_C6000(FileExecutableFormat.ELF),
		/* The Texas Instruments TMS320C2000 DSP family */
    	ELF_TI_C2000(FileExecutableFormat.ELF),
		/* The Texas Instruments TMS320C55x DSP family */
    	ELF_TI_C5500(FileExecutableFormat.ELF),
		/* STMicroelectronics 64bit VLIW Data Signal Processor */
    	ELF_MMDSP_PLUS(FileExecutableFormat.ELF),
		/* Cypress M8C microprocessor */
    	ELF_CYPRESS_M8C(FileExecutableFormat.ELF),
		/* Renesas R32C series microprocessors */
    	ELF_R32C(FileExecutableFormat.ELF),
		/* NXP Semiconductors TriMedia architecture family */
    	ELF_TRIMEDIA(FileExecutableFormat.ELF),
		/* Qualcomm Hexagon processor */
    	ELF_QDSP6(FileExecutableFormat.ELF),
		/* Intel 8051 and variants */
    	ELF_8051(FileExecutableFormat.ELF),
		/* STMicroelectronics STxP7x family of configurable and extensible RISC processors */
    	ELF_STXP7X(FileExecutableFormat.ELF),
		/* Andes Technology compact code size embedded RISC processor family */
    	ELF_NDS32(FileExecutableFormat.ELF),
		/* Cyan Technology eCOG1X family */
    	ELF_ECOG1X(FileExecutableFormat.ELF),
		/* Dallas Semiconductor MAXQ30 Core Micro-controllers */
    	ELF_MAXQ30(FileExecutableFormat.ELF),
		/* New Japan Radio (NJR) 16-bit DSP Processor */
    	ELF_XIMO16(FileExecutableFormat.ELF),
		/* M2000 Reconfigurable RISC Microprocessor */
    	ELF_MANIK(FileExecutableFormat.ELF),
		/* Cray Inc. NV2 vector architecture */
    	ELF_CRAYNV2(FileExecutableFormat.ELF),
		/* Renesas RX family */
    	ELF_RX(FileExecutableFormat.ELF),
		/* Imagination Technologies Meta processor architecture */
    	ELF_METAG(FileExecutableFormat.ELF),
		/* MCST Elbrus general purpose hardware architecture */
    	ELF_MCST_ELBRUS(FileExecutableFormat.ELF),
		/* Cyan Technology eCOG16 family */
    	ELF_ECOG16(FileExecutableFormat.ELF),
		/* National Semiconductor CompactRISC CR16 16-bit microprocessor */
    	ELF_CR16(FileExecutableFormat.ELF),
		/* Freescale Extended Time Processing Unit */
    	ELF_ETPU(FileExecutableFormat.ELF),
		/* Infineon Technologies SLE9X core */
    	ELF_SLE9X(FileExecutableFormat.ELF),
		/* Intel L10M */
    	ELF_L10M(FileExecutableFormat.ELF),
		/* Intel K10M */
    	ELF_K10M(FileExecutableFormat.ELF),
		/* ARM AArch64 */
    	ELF_AARCH64(FileExecutableFormat.ELF),
		/* Atmel Corporation 32-bit microprocessor family */
    	ELF_AVR32(FileExecutableFormat.ELF),
		/* STMicroeletronics STM8 8-bit microcontroller */
    	ELF_STM8(FileExecutableFormat.ELF),
		/* Tilera TILE64 multicore architecture family */
    	ELF_TILE64(FileExecutableFormat.ELF),
		/* Tilera TILEPro multicore architecture family */
    	ELF_TILEPRO(FileExecutableFormat.ELF),
		/* Xilinx MicroBlaze */
    	ELF_MICROBLAZE(FileExecutableFormat.ELF),
		/* NVIDIA CUDA architecture */
    	ELF_CUDA(FileExecutableFormat.ELF),
		/* Tilera TILE-Gx multicore architecture family */
    	ELF_TILEGX(FileExecutableFormat.ELF),
		/* CloudShield architecture family */
    	ELF_CLOUDSHIELD(FileExecutableFormat.ELF),
		/* KIPO-KAIST Core-A 1st generation processor family */
    	ELF_COREA_1ST(FileExecutableFormat.ELF),
		/* KIPO-KAIST Core-A 2nd generation processor family */
    	ELF_COREA_2ND(FileExecutableFormat.ELF),
		/* Synopsys ARCompact V2 */
    	ELF_ARC_COMPACT2(FileExecutableFormat.ELF),
		/* Open8 8-bit RISC soft processor core */
    	ELF_OPEN8(FileExecutableFormat.ELF),
		/* Renesas RL78 family */
    	ELF_RL78(FileExecutableFormat.ELF),
		/* Broadcom VideoCore V processor */
    	ELF_VIDEOCORE5(FileExecutableFormat.ELF),
		/* Renesas 78K0R */
    	ELF_78KOR(FileExecutableFormat.ELF),
		/* Freescale 56800EX Digital Signal Controller (DSC) */
    	ELF_56800EX(FileExecutableFormat.ELF),
		/* Beyond BA1 CPU architecture */
    	ELF_BA1(FileExecutableFormat.ELF),
		/* Beyond BA2 CPU architecture */
    	ELF_BA2(FileExecutableFormat.ELF),
		/* XMOS xCORE processor family */
    	ELF_XCORE(FileExecutableFormat.ELF),
		/* Microchip 8-bit PIC(r) family */
    	ELF_MCHP_PIC(FileExecutableFormat.ELF),
		/* The Alpha AXP architecture. */
		PE_ALPHA(FileExecutableFormat.PE),
		/* ALPHA AXP 64-bit */
		PE_ALPHA64(FileExecutableFormat.PE),
		/* Matsushita AM33 */
		PE_AM33(FileExecutableFormat.PE),
		/* AMD64 */
		PE_AMD64(FileExecutableFormat.PE),
		/* ARM little endian */
		PE_ARM(FileExecutableFormat.PE),
		/* ARM Thumb-2 little endian */
		PE_ARMNT(FileExecutableFormat.PE),
		/* ARM64 little endian */
		PE_ARM64(FileExecutableFormat.PE),
		/* CEE File */
		PE_CEE(FileExecutableFormat.PE),
		/* CEF File */
		PE_CEF(FileExecutableFormat.PE),
		/* EFI Byte Code */
		PE_EBC(FileExecutableFormat.PE),
		/* Intel 386 or later processors and compatible processors */
		PE_I386(FileExecutableFormat.PE),
		/* Intel Itanium processor family */
		PE_IA64(FileExecutableFormat.PE),
		/* M32R little endian */
		PE_M32R(FileExecutableFormat.PE),
		/* MIPS16 */
		PE_MIPS16(FileExecutableFormat.PE),
		/* MIPS with FPU */
		PE_MIPSFPU(FileExecutableFormat.PE),
		/* MIPS16 with FPU */
		PE_MIPSFPU16(FileExecutableFormat.PE),
		/* Motorola 68000 series */
		PE_M68K(FileExecutableFormat.PE),
		/* Power PC little endian */
		PE_POWERPC(FileExecutableFormat.PE),
		/* Power PC with floating point support */
		PE_POWERPCFP(FileExecutableFormat.PE),
		/* MIPS little endian, 0x160 big endian */
		PE_R3000(FileExecutableFormat.PE),
		/* MIPS little endian */
		PE_R4000(FileExecutableFormat.PE),
		/* MIPS little endian */
		PE_R10000(FileExecutableFormat.PE),
		/* Hitachi SH3 */
		PE_SH3(FileExecutableFormat.PE),
		/* Hitachi SH3 DSP */
		PE_SH3DSP(FileExecutableFormat.PE),
		/* Hitachi SH3E */
		PE_SH3E(FileExecutableFormat.PE),
		/* Hitachi SH4 */
		PE_SH4(FileExecutableFormat.PE),
		/* Hitachi SH5 */
		PE_SH5(FileExecutableFormat.PE),
		/* ARM or Thumb (“interworking”) */
		PE_THUMB(FileExecutableFormat.PE),
		/* Infineon TriCore */
		PE_TRICORE(FileExecutableFormat.PE),
		/* The contents of this field are assumed to be applicable to any machine type */
		PE_UNKNOWN(FileExecutableFormat.PE),
		/* MIPS little-endian WCE v2 */
		PE_WCEMIPSV2(FileExecutableFormat.PE);

        // Each machine type records its owning format, so callers can tell ELF_ from PE_ entries
        // without parsing the name.
        private FileExecutableFormat executableFormat_;
		public FileExecutableFormat getExecutableFormat() { return executableFormat_; }
		
		private FileExecutableMachineType(FileExecutableFormat executableFormat) { executableFormat_ =executableFormat; }
	}
	
	/**
	 * <dl>
	 * <dt><b>Description:</b></dt>
	 * <dd>[ Prints the executable format and machine type of each given file ]</dd>
	 * </dl>
	 * <p>
	 * @param args [ Paths of the files to examine ]
	 */
	public static void main(String[] args)
	{
        // Any failure stops processing of the remaining files
        try
        {
            // Each file is reopened several times: once for the format and again inside the
            // machine type lookup.
            for (int currentFileNum=0; currentFileNum<args.length; ++currentFileNum)
            {
                File currentFile = new File(args[currentFileNum]);
                System.out.println("FileExecutableFormat="+ getExecutableFormat(currentFile));
                System.out.println("FileExecutableMachineType="+ getExecutableMachineType(currentFile));
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
	}
	
	// Detects the format from the file's leading bytes only. ELF is checked first, then a PE or NE
	// signature at the offset stored at 0x3C. Any other content gives UNKNOWN. A null or missing
	// file throws IOException rather than returning UNKNOWN.
	public static FileExecutableFormat getExecutableFormat(final File executableFile)
	throws IOException
	{
		FileExecutableFormat result = FileExecutableFormat.UNKNOWN;
		 
		if (executableFile!=null)
		{
    		// Verify file exists
    		if (executableFile.exists())
    		{
    			// Asking for 61 bytes yields a 62-byte array, indices 0 to 61, so indices 0x3C and
    			// 0x3D below are in range. Bytes past the end of a short file stay zero.
    			byte[] buffer = getFileBytesUpTo(executableFile, 61);

    			// Test for ELF format
    			if (buffer[0]=='\177' && buffer[1]=='E' && buffer[2]=='L' && buffer[3]=='F')
    			{
    				result=FileExecutableFormat.ELF;
    			}
    			else 
    			{
    				// Test for NE/PE format
    				// 0x3Ch is where PE pointer resides
    				int offsetToPEPointer =0x3C;
    				// The low two bytes of the little-endian header pointer are used, each masked so
    				// a byte such as 0x80 gives 128, not -128.
    				int offsetToPEHeader =(buffer[offsetToPEPointer] & 0xFF) | ((buffer[offsetToPEPointer+1] & 0xFF) << 8);
    				// The signature needs indices offset and offset+1. With 62 bytes already read,
    				// this holds for offsets up to 60.
    				if (buffer.length>offsetToPEHeader+1)
    				{
    					// Do nothing
    				}
    				else
    				{
        				// Need more bytes
    					buffer =getFileBytesUpTo(executableFile, offsetToPEHeader+1);
    				}
    				final byte byte1PEHeader=buffer[offsetToPEHeader];
    				final byte byte2PEHeader=buffer[offsetToPEHeader+1];
    				// Test for PE
    				if (byte1PEHeader=='P' && byte2PEHeader=='E')
    				{
    					result=FileExecutableFormat.PE;
    				}
					
    				// Test for NE format
    				if (byte1PEHeader=='N' && byte2PEHeader=='E')
    				{
    					result=FileExecutableFormat.NE;
    				}
    			}

    		}
    		else
    		{
    			throw new IOException("Executable file, "+executableFile.getAbsolutePath()+", does not exist");
    		}
		}
		else
		{
			throw new IOException("Null executable file");
		}
		
		return result;
	}

	/**
	 * <dl>
	 * <dt><b>Description:</b></dt>
	 * <dd>[ Returns machine type of an ELF or PE executable, if known. Returns UNKNOWN if the format is unknown, and null if the format is NE or the machine type is not recognized ]</dd>
	 * </dl>
	 * <p>
	 * @param executableFile [ Executable file whose machine type is to be returned ]
	 */
	public static FileExecutableMachineType getExecutableMachineType(final File executableFile)
	throws IOException
	{
		FileExecutableMachineType result = FileExecutableMachineType.UNKNOWN;
		 
		if (executableFile!=null)
		{
			// Rereads the file, and throws IOException for a file that does not exist.
			final FileExecutableFormat type = getExecutableFormat(executableFile);
			if (type==null)
			{
				Log.getInstance().logInfoMessage(FileTypeHelper.class, "Executable format not detectable for file " + executableFile.getAbsolutePath(), "Returning null FileExecutableMachineType");
			}
			else if (type.equals(FileExecutableFormat.ELF))
			{
				result = getELFExecutableMachineType(executableFile);
			}
			else if (type.equals(FileExecutableFormat.NE))
			{
				result = getNEExecutableMachineType(executableFile);
			}
			else if (type.equals(FileExecutableFormat.PE))
			{
				result = getPEExecutableMachineType(executableFile);
			}
			else 
			{
				// Only the UNKNOWN format reaches this branch, and the result stays UNKNOWN.
				Log.getInstance().logInfoMessage(FileTypeHelper.class, "Executable format unknown for file " + executableFile.getAbsolutePath(), type.toString());
			}
		}
		else
		{
			throw new IOException("Null executable file");
		}

		return result;
	}

	/**
	 * <dl>
	 * <dt><b>Description:</b></dt>
	 * <dd>[ Reads the machine field of the ELF header, honouring the data encoding ]</dd>
	 * </dl>
	 * <p>
	 * @param executableFile [ Executable file whose machine type is to be returned ]
	 * @return Returns [ the machine type, or null if it is not recognized ]
	 */
	private static FileExecutableMachineType getELFExecutableMachineType(final File executableFile)
	{
		FileExecutableMachineType result = null;
		
		// e_machine is the 2-byte field at offsets 18 and 19. Asking for 19 bytes returns 20, so
		// index 19 exists.
		final byte[] buffer = getFileBytesUpTo(executableFile, 19);
		final byte firstByte = buffer[18];
		final byte secondByte = buffer[19];
		ByteBuffer machineBytes = ByteBuffer.allocate(4);
		// EI_DATA 1 means little-endian (LSB first) and 2 means big-endian (MSB first).
		int byteOrder = (int) buffer[EI_DATA];
		// Little-endian: the two bytes go into slots 0 and 1, so getInt(0) yields byte18 |
		// byte19<<8. For example, 0x3E 0x00 gives 62, which is X86_64.
		if (byteOrder==1)
		{
			machineBytes.order(ByteOrder.LITTLE_ENDIAN);
			machineBytes.put(0,firstByte);
			machineBytes.put(1,secondByte);
		}
		else if (byteOrder == 2)
		{
			// Big-endian: the two bytes go into the low slots 2 and 3, so getInt(0) yields
			// byte18<<8 | byte19. For example, 0x00 0xB7 gives 183, which is AARCH64. Writing them
			// to slots 0 and 1 would shift the value left by 16 bits.
			machineBytes.order(ByteOrder.BIG_ENDIAN);
			machineBytes.put(2,firstByte);
			machineBytes.put(3,secondByte);
		}
		else
		{
			Log.getInstance().logSevereMessage(FileTypeHelper.class, "Invalid Executable data encoding. EI_DATA = "+Integer.toString(byteOrder), executableFile.getAbsolutePath());
		}
		
		// Fetch the full integer
		int machineType = machineBytes.getInt(0);

		// The matching relies on the EM_ constants, not on enum order. A new machine needs a
		// constant, an enum entry and a case here.
		switch (machineType)
		{
		case EM_NONE:
			result = FileExecutableMachineType.ELF_NONE;
			break;
		case EM_M32:
			result = FileExecutableMachineType.ELF_M32;
			break;
		case EM_SPARC:
			result = FileExecutableMachineType.ELF_SPARC;
			break;
		case EM_386:
			result = FileExecutableMachineType.ELF_386;
			break;
		case EM_68K:
			result = FileExecutableMachineType.ELF_68K;
			break;
		case EM_88K:
			result = FileExecutableMachineType.ELF_88K;
			break;
		case EM_860:
			result = FileExecutableMachineType.ELF_860;
			break;
		case EM_MIPS:
			result = FileExecutableMachineType.ELF_MIPS;
			break;
		case EM_S370:
			result = FileExecutableMachineType.ELF_S370;
			break;
		case EM_MIPS_RS3_LE:
			result = FileExecutableMachineType.ELF_MIPS_RS3_LE;
			break;
		case EM_PARISC:
			result = FileExecutableMachineType.ELF_PARISC;
			break;
		case EM_VPP500:
			result = FileExecutableMachineType.ELF_VPP500;
			break;
		case EM_SPARC32PLUS:
			result = FileExecutableMachineType.ELF_SPARC32PLUS;
			break;
		case EM_960:
			result = FileExecutableMachineType.ELF_960;
			break;
		case EM_PPC:
			result = FileExecutableMachineType.ELF_PPC;
			break;
		case EM_PPC64:
			result = FileExecutableMachineType.ELF_PPC64;
			break;
		case EM_S390:
			result = FileExecutableMachineType.ELF_S390;
			break;
		case EM_SPU:
			result = FileExecutableMachineType.ELF_SPU;
			break;
		case EM_V800:
			result = FileExecutableMachineType.ELF_V800;
			break;
		case EM_FR20:
			result = FileExecutableMachineType.ELF_FR20;
			break;
		case EM_RH32:
			result = FileExecutableMachineType.ELF_RH32;
			break;
		case EM_RCE:
			result = FileExecutableMachineType.ELF_RCE;
			break;
		case EM_ARM:
			result = FileExecutableMachineType.ELF_ARM;
			break;
		case EM_ALPHA:
			result = FileExecutableMachineType.ELF_ALPHA;
			break;
		case EM_SH:
			result = FileExecutableMachineType.ELF_SH;
			break;
		case EM_SPARCV9:
			result = FileExecutableMachineType.ELF_SPARCV9;
			break;
		case EM_TRICORE:
			result = FileExecutableMachineType.ELF_TRICORE;
			break;
		case EM_ARC:
			result = FileExecutableMachineType.ELF_ARC;
			break;
		case EM_H8_300:
			result = FileExecutableMachineType.ELF_H8_300;
			break;
		case EM_H8_300H:
			result = FileExecutableMachineType.ELF_H8_300H;
			break;
		case EM_H8S:
			result = FileExecutableMachineType.ELF_H8S;
			break;
		case EM_H8_500:
			result = FileExecutableMachineType.ELF_H8_500;
			break;
		case EM_IA_64:
			result = FileExecutableMachineType.ELF_IA_64;
			break;
		case EM_MIPS_X:
			result = FileExecutableMachineType.ELF_MIPS_X;
			break;
		case EM_COLDFIRE:
			result = FileExecutableMachineType.ELF_COLDFIRE;
			break;
		case EM_68HC12:
			result = FileExecutableMachineType.ELF_68HC12;
			break;
		case EM_MMA:
			result = FileExecutableMachineType.ELF_MMA;
			break;
		case EM_PCP:
			result = FileExecutableMachineType.ELF_PCP;
			break;
		case EM_NCPU:
			result = FileExecutableMachineType.ELF_NCPU;
			break;
		case EM_NDR1:
			result = FileExecutableMachineType.ELF_NDR1;
			break;
		case EM_STARCORE:
			result = FileExecutableMachineType.ELF_STARCORE;
			break;
		case EM_ME16:
			result = FileExecutableMachineType.ELF_ME16;
			break;
		case EM_ST100:
			result = FileExecutableMachineType.ELF_ST100;
			break;
		case EM_TINYJ:
			result = FileExecutableMachineType.ELF_TINYJ;
			break;
		case EM_X86_64:
			result = FileExecutableMachineType.ELF_X86_64;
			break;
		case EM_PDSP:
			result = FileExecutableMachineType.ELF_PDSP;
			break;
		case EM_PDP10:
			result = FileExecutableMachineType.ELF_PDP10;
			break;
		case EM_PDP11:
			result = FileExecutableMachineType.ELF_PDP11;
			break;
		case EM_FX66:
			result = FileExecutableMachineType.ELF_FX66;
			break;
		case EM_ST9PLUS:
			result = FileExecutableMachineType.ELF_ST9PLUS;
			break;
		case EM_ST7:
			result = FileExecutableMachineType.ELF_ST7;
			break;
		case EM_68HC16:
			result = FileExecutableMachineType.ELF_68HC16;
			break;
		case EM_68HC11:
			result = FileExecutableMachineType.ELF_68HC11;
			break;
		case EM_68HC08:
			result = FileExecutableMachineType.ELF_68HC08;
			break;
		case EM_68HC05:
			result = FileExecutableMachineType.ELF_68HC05;
			break;
		case EM_SVX:
			result = FileExecutableMachineType.ELF_SVX;
			break;
		case EM_ST19:
			result = FileExecutableMachineType.ELF_ST19;
			break;
		case EM_VAX:
			result = FileExecutableMachineType.ELF_VAX;
			break;
		case EM_CRIS:
			result = FileExecutableMachineType.ELF_CRIS;
			break;
		case EM_JAVELIN:
			result = FileExecutableMachineType.ELF_JAVELIN;
			break;
		case EM_FIREPATH:
			result = FileExecutableMachineType.ELF_FIREPATH;
			break;
		case EM_ZSP:
			result = FileExecutableMachineType.ELF_ZSP;
			break;
		case EM_MMIX:
			result = FileExecutableMachineType.ELF_MMIX;
			break;
		case EM_HUANY:
			result = FileExecutableMachineType.ELF_HUANY;
			break;
		case EM_PRISM:
			result = FileExecutableMachineType.ELF_PRISM;
			break;
		case EM_AVR:
			result = FileExecutableMachineType.ELF_AVR;
			break;
		case EM_FR30:
			result = FileExecutableMachineType.ELF_FR30;
			break;
		case EM_D10V:
			result = FileExecutableMachineType.ELF_D10V;
			break;
		case EM_D30V:
			result = FileExecutableMachineType.ELF_D30V;
			break;
		case EM_V850:
			result = FileExecutableMachineType.ELF_V850;
			break;
		case EM_M32R:
			result = FileExecutableMachineType.ELF_M32R;
			break;
		case EM_MN10300:
			result = FileExecutableMachineType.ELF_MN10300;
			break;
		case EM_MN10200:
			result = FileExecutableMachineType.ELF_MN10200;
			break;
		case EM_PJ:
			result = FileExecutableMachineType.ELF_PJ;
			break;
		case EM_OPENRISC:
			result = FileExecutableMachineType.ELF_OPENRISC;
			break;
		case EM_ARC_COMPACT:
			result = FileExecutableMachineType.ELF_ARC_COMPACT;
			break;
		case EM_XTENSA:
			result = FileExecutableMachineType.ELF_XTENSA;
			break;
		case EM_VIDEOCORE:
			result = FileExecutableMachineType.ELF_VIDEOCORE;
			break;
		case EM_TMM_GPP:
			result = FileExecutableMachineType.ELF_TMM_GPP;
			break;
		case EM_NS32K:
			result = FileExecutableMachineType.ELF_NS32K;
			break;
		case EM_TPC:
			result = FileExecutableMachineType.ELF_TPC;
			break;
		case EM_SNP1K:
			result = FileExecutableMachineType.ELF_SNP1K;
			break;
		case EM_ST200:
			result = FileExecutableMachineType.ELF_ST200;
			break;
		case EM_IP2K:
			result = FileExecutableMachineType.ELF_IP2K;
			break;
		case EM_MAX:
			result = FileExecutableMachineType.ELF_MAX;
			break;
		case EM_CR:
			result = FileExecutableMachineType.ELF_CR;
			break;
		case EM_F2MC16:
			result = FileExecutableMachineType.ELF_F2MC16;
			break;
		case EM_MSP430:
			result = FileExecutableMachineType.ELF_MSP430;
			break;
		case EM_BLACKFIN:
			result = FileExecutableMachineType.ELF_BLACKFIN;
			break;
		case EM_SE_C33:
			result = FileExecutableMachineType.ELF_SE_C33;
			break;
		case EM_SEP:
			result = FileExecutableMachineType.ELF_SEP;
			break;
		case EM_ARCA:
			result = FileExecutableMachineType.ELF_ARCA;
			break;
		case EM_UNICORE:
			result = FileExecutableMachineType.ELF_UNICORE;
			break;
		case EM_EXCESS:
			result = FileExecutableMachineType.ELF_EXCESS;
			break;
		case EM_DXP:
			result = FileExecutableMachineType.ELF_DXP;
			break;
		case EM_ALTERA_NIOS2:
			result = FileExecutableMachineType.ELF_ALTERA_NIOS2;
			break;
		case EM_CRX:
			result = FileExecutableMachineType.ELF_CRX;
			break;
		case EM_XGATE:
			result = FileExecutableMachineType.ELF_XGATE;
			break;
		case EM_C166:
			result = FileExecutableMachineType.ELF_C166;
			break;
		case EM_M16C:
			result = FileExecutableMachineType.ELF_M16C;
			break;
		case EM_DSPIC30F:
			result = FileExecutableMachineType.ELF_DSPIC30F;
			break;
		case EM_CE:
			result = FileExecutableMachineType.ELF_CE;
			break;
		case EM_M32C:
			result = FileExecutableMachineType.ELF_M32C;
			break;
		case EM_TSK3000:
			result = FileExecutableMachineType.ELF_TSK3000;
			break;
		case EM_RS08:
			result = FileExecutableMachineType.ELF_RS08;
			break;
		case EM_SHARC:
			result = FileExecutableMachineType.ELF_SHARC;
			break;
		case EM_ECOG2:
			result = FileExecutableMachineType.ELF_ECOG2;
			break;
		case EM_SCORE7:
			result = FileExecutableMachineType.ELF_SCORE7;
			break;
		case EM_DSP24:
			result = FileExecutableMachineType.ELF_DSP24;
			break;
		case EM_VIDEOCORE3:
			result = FileExecutableMachineType.ELF_VIDEOCORE3;
			break;
		case EM_LATTICEMICO32:
			result = FileExecutableMachineType.ELF_LATTICEMICO32;
			break;
		case EM_SE_C17:
			result = FileExecutableMachineType.ELF_SE_C17;
			break;
		case EM_TI_C6000:
			result = FileExecutableMachineType.ELF_TI_C6000;
			break;
		case EM_TI_C2000:
			result = FileExecutableMachineType.ELF_TI_C2000;
			break;
		case EM_TI_C5500:
			result = FileExecutableMachineType.ELF_TI_C5500;
			break;
		case EM_MMDSP_PLUS:
			result = FileExecutableMachineType.ELF_MMDSP_PLUS;
			break;
		case EM_CYPRESS_M8C:
			result = FileExecutableMachineType.ELF_CYPRESS_M8C;
			break;
		case EM_R32C:
			result = FileExecutableMachineType.ELF_R32C;
			break;
		case EM_TRIMEDIA:
			result = FileExecutableMachineType.ELF_TRIMEDIA;
			break;
		case EM_QDSP6:
			result = FileExecutableMachineType.ELF_QDSP6;
			break;
		case EM_8051:
			result = FileExecutableMachineType.ELF_8051;
			break;
		case EM_STXP7X:
			result = FileExecutableMachineType.ELF_STXP7X;
			break;
		case EM_NDS32:
			result = FileExecutableMachineType.ELF_NDS32;
			break;
		case EM_ECOG1X:
			result = FileExecutableMachineType.ELF_ECOG1X;
			break;
		case EM_MAXQ30:
			result = FileExecutableMachineType.ELF_MAXQ30;
			break;
		case EM_XIMO16:
			result = FileExecutableMachineType.ELF_XIMO16;
			break;
		case EM_MANIK:
			result = FileExecutableMachineType.ELF_MANIK;
			break;
		case EM_CRAYNV2:
			result = FileExecutableMachineType.ELF_CRAYNV2;
			break;
		case EM_RX:
			result = FileExecutableMachineType.ELF_RX;
			break;
		case EM_METAG:
			result = FileExecutableMachineType.ELF_METAG;
			break;
		case EM_MCST_ELBRUS:
			result = FileExecutableMachineType.ELF_MCST_ELBRUS;
			break;
		case EM_ECOG16:
			result = FileExecutableMachineType.ELF_ECOG16;
			break;
		case EM_CR16:
			result = FileExecutableMachineType.ELF_CR16;
			break;
		case EM_ETPU:
			result = FileExecutableMachineType.ELF_ETPU;
			break;
		case EM_SLE9X:
			result = FileExecutableMachineType.ELF_SLE9X;
			break;
		case EM_L10M:
			result = FileExecutableMachineType.ELF_L10M;
			break;
		case EM_K10M:
			result = FileExecutableMachineType.ELF_K10M;
			break;
		case EM_AARCH64:
			result = FileExecutableMachineType.ELF_AARCH64;
			break;
		case EM_AVR32:
			result = FileExecutableMachineType.ELF_AVR32;
			break;
		case EM_STM8:
			result = FileExecutableMachineType.ELF_STM8;
			break;
		case EM_TILE64:
			result = FileExecutableMachineType.ELF_TILE64;
			break;
		case EM_TILEPRO:
			result = FileExecutableMachineType.ELF_TILEPRO;
			break;
		case EM_MICROBLAZE:
			result = FileExecutableMachineType.ELF_MICROBLAZE;
			break;
		case EM_CUDA:
			result = FileExecutableMachineType.ELF_CUDA;
			break;
		case EM_TILEGX:
			result = FileExecutableMachineType.ELF_TILEGX;
			break;
		case EM_CLOUDSHIELD:
			result = FileExecutableMachineType.ELF_CLOUDSHIELD;
			break;
		case EM_COREA_1ST:
			result = FileExecutableMachineType.ELF_COREA_1ST;
			break;
		case EM_COREA_2ND:
			result = FileExecutableMachineType.ELF_COREA_2ND;
			break;
		case EM_ARC_COMPACT2:
			result = FileExecutableMachineType.ELF_ARC_COMPACT2;
			break;
		case EM_OPEN8:
			result = FileExecutableMachineType.ELF_OPEN8;
			break;
		case EM_RL78:
			result = FileExecutableMachineType.ELF_RL78;
			break;
		case EM_VIDEOCORE5:
			result = FileExecutableMachineType.ELF_VIDEOCORE5;
			break;
		case EM_78KOR:
			result = FileExecutableMachineType.ELF_78KOR;
			break;
		case EM_56800EX:
			result = FileExecutableMachineType.ELF_56800EX;
			break;
		case EM_BA1:
			result = FileExecutableMachineType.ELF_BA1;
			break;
		case EM_BA2:
			result = FileExecutableMachineType.ELF_BA2;
			break;
		case EM_XCORE:
			result = FileExecutableMachineType.ELF_XCORE;
			break;
		case EM_MCHP_PIC:
			result = FileExecutableMachineType.ELF_MCHP_PIC;
			break;
		// Unmatched values leave the result null. The hex value is logged so the missing mapping
		// can be identified.
		default:
			Log.getInstance().logInfoMessage(FileTypeHelper.class, "Found machine type, but it is not in the list of known machine types", Integer.toHexString(machineType));
		}

		return result;
	}

	/**
	 * <dl>
	 * <dt><b>Description:</b></dt>
	 * <dd>[ Machine type detection for the NE format is not implemented ]</dd>
	 * </dl>
	 * <p>
	 * @param executableFile [ Executable file whose machine type is to be returned ]
	 * @return Returns [ always null ]
	 */
	private static FileExecutableMachineType getNEExecutableMachineType(final File executableFile)
	{
		// NE lookup always returns null after logging, so callers see null for every NE file.
		FileExecutableMachineType result = null;

		// TODO: revisit
		Log.getInstance().logSevereMessage(FileTypeHelper.class, "Machine type for Windows NE format not yet implemented.", "Cannot get machine type for file " + executableFile.getAbsolutePath());
		
		return result;
	}

	/**
	 * <dl>
	 * <dt><b>Description:</b></dt>
	 * <dd>[ Reads the little-endian machine field that follows the PE signature ]</dd>
	 * </dl>
	 * <p>
	 * @param executableFile [ Executable file whose machine type is to be returned ]
	 * @return Returns [ the machine type, or null if it is not recognized ]
	 */
	private static FileExecutableMachineType getPEExecutableMachineType(final File executableFile)
	{
		FileExecutableMachineType result = null;

		// 62 bytes are read so that the pointer bytes at 0x3C and 0x3D are available.
		final byte[] buffer = getFileBytesUpTo(executableFile, 61);
		final int offsetToPEPointer =0x3C;
		// As in getExecutableFormat, the low two bytes of the pointer are used, giving an offset
		// from 0 to 65535.
		int offsetToPEHeader =(buffer[offsetToPEPointer] & 0xFF) | ((buffer[offsetToPEPointer+1] & 0xFF) << 8);
		// The machine field occupies offset+4 and offset+5 and follows the 4-byte signature.
		// Rereading offset+5 bytes returns offset+6, so index offset+5 exists. For example, offset
		// 200 needs 206 bytes.
		final byte[] result1 = (buffer.length>offsetToPEHeader + 5) ? buffer : getFileBytesUpTo(executableFile, (offsetToPEHeader+5));
		ByteBuffer machineBytes = ByteBuffer.allocate(4);
		// The PE machine field is always little-endian, whatever the host byte order.
		machineBytes.order(ByteOrder.LITTLE_ENDIAN);
		final byte firstByte = result1[(offsetToPEHeader+4)];
		final byte secondByte = result1[(offsetToPEHeader+5)];
		// These relative puts fill slots 0 and 1 and advance the position. getInt(0) then reads
		// absolutely, giving first | second<<8. For example, 0x64 0x86 gives 0x8664, which is
		// AMD64.
		machineBytes.put(firstByte);
		machineBytes.put(secondByte);
		
		// Fetch the full integer
		final int machineType = machineBytes.getInt(0);

		// The IMAGE_FILE_MACHINE_ constants are compared here, not enum ordinals. A new machine
		// needs a constant, an enum entry and a case.
		switch (machineType)
		{
		case IMAGE_FILE_MACHINE_ALPHA:
			result = FileExecutableMachineType.PE_ALPHA;
			break;
		case IMAGE_FILE_MACHINE_ALPHA64:
			result = FileExecutableMachineType.PE_ALPHA64;
			break;
		case IMAGE_FILE_MACHINE_AM33:
			result = FileExecutableMachineType.PE_AM33;
			break;
		case IMAGE_FILE_MACHINE_AMD64:
			result = FileExecutableMachineType.PE_AMD64;
			break;
		case IMAGE_FILE_MACHINE_ARM:
			result = FileExecutableMachineType.PE_ARM;
			break;
		case IMAGE_FILE_MACHINE_ARMNT:
			result = FileExecutableMachineType.PE_ARMNT;
			break;
		case IMAGE_FILE_MACHINE_ARM64:
			result = FileExecutableMachineType.PE_ARM64;
			break;
		case IMAGE_FILE_MACHINE_CEE:
			result = FileExecutableMachineType.PE_CEE;
			break;
		case IMAGE_FILE_MACHINE_CEF:
			result = FileExecutableMachineType.PE_CEF;
			break;
		case IMAGE_FILE_MACHINE_EBC:
			result = FileExecutableMachineType.PE_EBC;
			break;
		case IMAGE_FILE_MACHINE_I386:
			result = FileExecutableMachineType.PE_I386;
			break;
		case IMAGE_FILE_MACHINE_IA64:
			result = FileExecutableMachineType.PE_IA64;
			break;
		case IMAGE_FILE_MACHINE_M32R:
			result = FileExecutableMachineType.PE_M32R;
			break;
		case IMAGE_FILE_MACHINE_MIPS16:
			result = FileExecutableMachineType.PE_MIPS16;
			break;
		case IMAGE_FILE_MACHINE_MIPSFPU:
			result = FileExecutableMachineType.PE_MIPSFPU;
			break;
		case IMAGE_FILE_MACHINE_MIPSFPU16:
			result = FileExecutableMachineType.PE_MIPSFPU16;
			break;
		case IMAGE_FILE_MACHINE_M68K:
			result = FileExecutableMachineType.PE_M68K;
			break;
		case IMAGE_FILE_MACHINE_POWERPC:
			result = FileExecutableMachineType.PE_POWERPC;
			break;
		case IMAGE_FILE_MACHINE_POWERPCFP:
			result = FileExecutableMachineType.PE_POWERPCFP;
			break;
		case IMAGE_FILE_MACHINE_R3000:
			result = FileExecutableMachineType.PE_R3000;
			break;
		case IMAGE_FILE_MACHINE_R4000:
			result = FileExecutableMachineType.PE_R4000;
			break;
		case IMAGE_FILE_MACHINE_R10000:
			result = FileExecutableMachineType.PE_R10000;
			break;
		case IMAGE_FILE_MACHINE_SH3:
			result = FileExecutableMachineType.PE_SH3;
			break;
		case IMAGE_FILE_MACHINE_SH3DSP:
			result = FileExecutableMachineType.PE_SH3DSP;
			break;
		case IMAGE_FILE_MACHINE_SH3E:
			result = FileExecutableMachineType.PE_SH3E;
			break;
		case IMAGE_FILE_MACHINE_SH4:
			result = FileExecutableMachineType.PE_SH4;
			break;
		case IMAGE_FILE_MACHINE_SH5:
			result = FileExecutableMachineType.PE_SH5;
			break;
		case IMAGE_FILE_MACHINE_THUMB:
			result = FileExecutableMachineType.PE_THUMB;
			break;
		case IMAGE_FILE_MACHINE_TRICORE:
			result = FileExecutableMachineType.PE_TRICORE;
			break;
		case IMAGE_FILE_MACHINE_UNKNOWN:
			result = FileExecutableMachineType.PE_UNKNOWN;
			break;
		case IMAGE_FILE_MACHINE_WCEMIPSV2:
			result = FileExecutableMachineType.PE_WCEMIPSV2;
			break;
		// Unmatched values leave the result null, and the value is logged in hex.
		default:
			Log.getInstance().logInfoMessage(FileTypeHelper.class, "Found machine type, but it is not in the list of known machine types", Integer.toHexString(machineType));
		}

		return result;
	}

	// Returns an array of byteCount+1 bytes, one more than asked, which callers rely on when
	// indexing byteCount. A single read() fills as much as it returns. Bytes not read, including
	// all bytes when opening or reading fails, stay zero. Failures are only logged, never thrown.
	private static byte[] getFileBytesUpTo(final File executableFile, final int byteCount)
	{
		byte[] result = new byte[byteCount+1];
		InputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;

		try
		{
			inputStream = new FileInputStream(executableFile);
			bufferedInputStream = new BufferedInputStream(inputStream);

			bufferedInputStream.read(result);
		}
		catch (Exception e)
		{
			Log.getInstance().logThrowable(FileTypeHelper.class, "Could not read file", executableFile.getAbsolutePath(), e);
		}
		finally
		{
			// Closing the buffered stream also closes the wrapped stream. The second close below
			// then only matters if the buffered stream was never created.
			if (bufferedInputStream!=null)
			{
				try
				{
					bufferedInputStream.close();
				}
				catch (Throwable ignore)
				{
				}
			}

			if (inputStream!=null)
			{
				try
				{
					inputStream.close();
				}
				catch (Throwable ignore)
				{
				}
			}
		}
		return result;
	}

	// Holds only static helpers, so instances are prevented.
	private FileTypeHelper()
	{
	}	
}
